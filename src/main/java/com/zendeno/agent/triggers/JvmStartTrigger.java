package com.zendeno.agent.triggers;

import com.zendeno.agent.triggers.config.ConfigElement;

import java.util.List;

/**
 * Runs its actions when the trigger config is read at the start of the JVM.
 */
public class JvmStartTrigger extends Trigger
{
    public JvmStartTrigger(ConfigElement element, List actions)
    {
        super(element, actions);
        fire();
    }
}
