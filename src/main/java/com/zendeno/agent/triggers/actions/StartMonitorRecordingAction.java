/*
 * Trigger action that starts native monitor recording with blocking and waiting thresholds read
 * once from its element; a missing threshold is passed as 0.
 */
package com.zendeno.agent.triggers.actions;

import com.zendeno.api.agent.Controller;
import com.zendeno.agent.triggers.config.ConfigElement;

import static com.zendeno.agent.ConfigKeys.*;

public class StartMonitorRecordingAction extends Action2
{
    private int blockingThreshold;
    private int waitingThreshold;

    public StartMonitorRecordingAction(ConfigElement element)
    {
        blockingThreshold = getInt(element, BLOCKING_THRESHOLD_KEY);
        waitingThreshold = getInt(element, WAITING_THRESHOLD_KEY);
    }

    public void execute()
    {
        Controller.startMonitorRecording(blockingThreshold, waitingThreshold);
    }
}
