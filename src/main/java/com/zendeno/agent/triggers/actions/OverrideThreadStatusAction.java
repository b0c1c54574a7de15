package com.zendeno.agent.triggers.actions;

import com.zendeno.agent.Agent;
import com.zendeno.agent.triggers.config.ConfigElement;

import static com.zendeno.agent.ConfigKeys.*;

/**
 * Shows the thread of the intercepted call in another state until the call returns.
 */
public class OverrideThreadStatusAction extends Action2
{
    private int threadStatus;

    public OverrideThreadStatusAction(ConfigElement element)
    {
        threadStatus = getInt(element, THREAD_STATUS_KEY);
    }

    public boolean isImmediate()
    {
        return true;
    }

    public void execute()
    {
        Agent.setOverrideThreadStatus(threadStatus);
    }
}
