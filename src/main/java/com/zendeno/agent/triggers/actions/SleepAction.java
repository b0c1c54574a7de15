/*
 * Trigger action that defers the actions given through addAction: each execution starts a new
 * thread that sleeps, then runs the list through TriggerManager.
 */
package com.zendeno.agent.triggers.actions;

import com.zendeno.agent.triggers.TriggerManager;
import com.zendeno.agent.triggers.config.ConfigElement;

import java.util.ArrayList;
import java.util.List;

import static com.zendeno.agent.ConfigKeys.*;

/**
 * Runs the actions that follow it after the sleep time, on a thread of its own.
 */
public class SleepAction extends Action2
{
    private long millis;
    private List actions = new ArrayList();

    public SleepAction(ConfigElement element)
    {
        // Time and unit go to TriggerManager.getTimeMillis; a missing time attribute counts as 0.
        millis = TriggerManager.getTimeMillis(getInt(element, TIME_KEY), element.getAttribute(TIME_UNIT_KEY));
    }

    public void addAction(Action2 action)
    {
        actions.add(action);
    }

    public void execute()
    {
        Thread thread = new Thread("_zendeno_trigger_sleep")
        {
            public void run()
            {
                try
                {
                    Thread.sleep(millis);
                }
                catch (InterruptedException e)
                {
                    // An interrupt drops this run of the actions entirely.
                    return;
                }
                TriggerManager.executeActions(actions);
            }
        };
        // Daemon, so a pending sleep does not keep the JVM from exiting.
        thread.setDaemon(true);
        thread.start();
    }
}
