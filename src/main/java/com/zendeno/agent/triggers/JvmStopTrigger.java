/*
 * Registers a named shutdown hook in its constructor, so the actions run once when the JVM exits,
 * if the trigger is still active at that moment.
 */
package com.zendeno.agent.triggers;

import com.zendeno.agent.triggers.config.ConfigElement;

import java.util.List;

/**
 * Runs its actions in a shutdown hook.
 */
public class JvmStopTrigger extends Trigger
{
    public JvmStopTrigger(ConfigElement element, List actions)
    {
        super(element, actions);
        Runtime.getRuntime().addShutdownHook(new Thread("_zendeno_jvm_stop_trigger")
        {
            public void run()
            {
                fire();
            }
        });
    }
}
