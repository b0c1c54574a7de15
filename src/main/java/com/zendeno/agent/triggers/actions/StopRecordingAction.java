/*
 * Reuses the enabled-category loop of StartRecordingAction but stops each category instead,
 * ignoring any resetData attribute.
 */
package com.zendeno.agent.triggers.actions;

import com.zendeno.api.agent.Controller;
import com.zendeno.agent.triggers.config.ConfigElement;

public class StopRecordingAction extends StartRecordingAction
{
    public StopRecordingAction(ConfigElement element)
    {
        super(element);
    }

    void record(ConfigElement category)
    {
        Controller.stopRecording(category.getName());
    }
}
