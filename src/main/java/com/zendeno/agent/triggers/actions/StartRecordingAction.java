/*
 * Trigger action that starts recording for each child element of its config whose enabled
 * attribute is exactly true; the child's tag names the category.
 */
package com.zendeno.agent.triggers.actions;

import com.zendeno.api.agent.Controller;
import com.zendeno.agent.triggers.config.ConfigElement;

import java.util.Vector;

import static com.zendeno.agent.ConfigKeys.*;

/**
 * Starts the recording of each enabled category child, e.g. cpu enabled="true" resetData="false".
 */
public class StartRecordingAction extends Action2
{
    private Vector categories;

    public StartRecordingAction(ConfigElement element)
    {
        categories = element.getChildren();
    }

    public void execute()
    {
        for (int i = 0; i < categories.size(); i++)
        {
            ConfigElement category = (ConfigElement) categories.get(i);
            if (getBoolean(category, ENABLED_KEY))
            {
                record(category);
            }
        }
    }

    /**
     * Hook run per enabled category and overridden by StopRecordingAction; a missing resetData
     * attribute means no reset.
     */
    void record(ConfigElement category)
    {
        Controller.startRecording(category.getName(), getBoolean(category, RESET_DATA_KEY));
    }
}
