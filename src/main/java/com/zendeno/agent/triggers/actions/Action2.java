package com.zendeno.agent.triggers.actions;

import com.zendeno.agent.triggers.config.ConfigElement;

import java.io.File;

/**
 * An action of a trigger, read from its element of the trigger config.
 */
public abstract class Action2
{
    public abstract void execute() throws Exception;

    /**
     * Immediate actions need the intercepted call, so a sleep before them does not delay them.
     */
    public boolean isImmediate()
    {
        return false;
    }

    static boolean getBoolean(ConfigElement element, String name)
    {
        return element.getBooleanValue(name, "true", "false", false);
    }

    static int getInt(ConfigElement element, String name)
    {
        String value = element.getAttribute(name);
        return value.length() == 0 ? 0 : Integer.parseInt(value);
    }

    /**
     * The absolute file name, with "_number" before the extension when numbered, e.g. dump_2.hprof.
     */
    static String getFileName(String file, boolean numbered, int number)
    {
        if (numbered)
        {
            int dot = file.lastIndexOf('.');
            if (dot <= file.lastIndexOf(File.separatorChar))
            {
                dot = file.length();
            }
            file = file.substring(0, dot) + "_" + number + file.substring(dot);
        }
        return new File(file).getAbsolutePath();
    }
}
