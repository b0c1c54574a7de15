/*
 * Trigger action that prints its message attribute, read once at construction, as one line to
 * TriggerConfigLoader's log stream.
 */
package com.zendeno.agent.triggers.actions;

import com.zendeno.agent.triggers.TriggerConfigLoader;
import com.zendeno.agent.triggers.config.ConfigElement;

import static com.zendeno.agent.ConfigKeys.*;

public class PrintMessageAction extends Action2
{
    private String message;

    public PrintMessageAction(ConfigElement element)
    {
        message = element.getAttribute(MESSAGE_KEY);
    }

    public void execute()
    {
        TriggerConfigLoader.getLog().println(message);
    }
}
