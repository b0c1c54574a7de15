/*
 * Trigger action that stops native monitor recording through Controller.
 */
package com.zendeno.agent.triggers.actions;

import com.zendeno.api.agent.Controller;

public class StopMonitorRecordingAction extends Action2
{
    public void execute()
    {
        Controller.stopMonitorRecording();
    }
}
