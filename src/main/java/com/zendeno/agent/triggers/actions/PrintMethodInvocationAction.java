/*
 * Trigger action that logs the current intercepted call to TriggerConfigLoader's log.
 */
package com.zendeno.agent.triggers.actions;

import com.zendeno.agent.triggers.TriggerConfigLoader;
import com.zendeno.agent.triggers.TriggerInterceptor;
import com.zendeno.agent.triggers.config.ConfigElement;

import java.io.PrintStream;
import java.util.Arrays;

import static com.zendeno.agent.ConfigKeys.*;

/**
 * Prints the intercepted call with its arguments, and the stack when asked to.
 */
public class PrintMethodInvocationAction extends Action2
{
    private boolean printStackTrace;

    public PrintMethodInvocationAction(ConfigElement element)
    {
        printStackTrace = getBoolean(element, PRINT_STACK_TRACE_KEY);
    }

    public boolean isImmediate()
    {
        return true;
    }

    public void execute()
    {
        Object[] call = TriggerInterceptor.getInvocation();
        // With no current call, nothing is printed.
        if (call == null)
        {
            return;
        }
        PrintStream log = TriggerConfigLoader.getLog();
        // Slashes in the class name become dots, then the method name and descriptor follow, e.g.
        // java.lang.Math.max(II)I [3, 4]; deepToString also expands nested array arguments.
        log.println("ZendeNo> Method invocation: " + ((String) call[1]).replace('/', '.') + "." + call[2] + call[3]
                + " " + Arrays.deepToString((Object[]) call[4]));
        if (printStackTrace)
        {
            // The trace is of this thread at this point, so its top frames are those of execute
            // itself.
            new Throwable("Stack trace").printStackTrace(log);
        }
    }
}
