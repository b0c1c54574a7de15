/*
 * Chooses the stream for print actions from the log target of the triggers element: standard
 * error, a file opened for appending with automatic flushing, or standard output for any other
 * value. The stream is standard output until load runs.
 */
package com.zendeno.agent.triggers;

import com.zendeno.agent.triggers.config.ConfigElement;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import static com.zendeno.agent.ConfigKeys.*;

/**
 * Reads the settings of the triggers element: where the print actions write to.
 */
public class TriggerConfigLoader
{
    private static PrintStream log = System.out;

    public static void load(ConfigElement triggersElement) throws IOException
    {
        String target = triggersElement.getAttribute(LOG_TARGET_KEY);
        if (target.equals(STDERR_KEY))
        {
            log = System.err;
        }
        else if (target.equals(FILE_KEY))
        {
            // An I/O failure while opening the file propagates out of load and leaves the earlier
            // stream in place.
            log = new PrintStream(new FileOutputStream(triggersElement.getAttribute(LOG_FILE_KEY), true), true);
        }
        else
        {
            log = System.out;
        }
    }

    public static PrintStream getLog()
    {
        return log;
    }
}
