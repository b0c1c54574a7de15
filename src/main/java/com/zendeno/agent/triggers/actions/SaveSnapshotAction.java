/*
 * Trigger action that saves a snapshot through the native Controller.saveSnapshot to the path
 * attribute, made absolute; when numbered, the n-th save adds _n before the extension.
 */
package com.zendeno.agent.triggers.actions;

import com.zendeno.api.agent.Controller;
import com.zendeno.agent.triggers.config.ConfigElement;

import static com.zendeno.agent.ConfigKeys.*;

public class SaveSnapshotAction extends Action2
{
    private String file;
    private boolean numbered;
    private int number = 0;

    public SaveSnapshotAction(ConfigElement element)
    {
        file = element.getAttribute(FILE_PATH_KEY);
        numbered = getBoolean(element, NUMBER_KEY);
    }

    public void execute()
    {
        Controller.saveSnapshot(getFileName(file, numbered, ++number));
    }
}
