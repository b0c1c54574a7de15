package com.zendeno.agent.triggers;

import com.zendeno.agent.triggers.config.ConfigElement;

/**
 * The trigger of a method invocation event; its interceptor runs the actions.
 */
public class MethodInvocationWrapper extends Trigger
{
    public MethodInvocationWrapper(ConfigElement element, TriggerInterceptor interceptor)
    {
        super(element, null);
        interceptor.trigger = this;
    }
}
