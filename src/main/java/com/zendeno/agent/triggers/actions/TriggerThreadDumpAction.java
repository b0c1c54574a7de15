/*
 * Trigger action that asks the native Controller for a thread dump.
 */
package com.zendeno.agent.triggers.actions;

import com.zendeno.api.agent.Controller;

public class TriggerThreadDumpAction extends Action2
{
    public void execute()
    {
        Controller.triggerThreadDump();
    }
}
