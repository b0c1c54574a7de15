package com.zendeno.agent.triggers.actions;

/**
 * Marks where the actions of a method invocation wait for the method to return; see
 * TriggerInterceptor.
 */
public class WaitForFinishAction extends Action2
{
    public void execute()
    {
    }
}
