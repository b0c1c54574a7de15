/*
 * Trigger action that adds a bookmark through Controller with the description attribute, read once
 * at construction; a missing attribute gives an empty description.
 */
package com.zendeno.agent.triggers.actions;

import com.zendeno.api.agent.Controller;
import com.zendeno.agent.triggers.config.ConfigElement;

import static com.zendeno.agent.ConfigKeys.*;

public class AddBookmarkAction extends Action2
{
    private String description;

    public AddBookmarkAction(ConfigElement element)
    {
        description = element.getAttribute(DESCRIPTION_KEY);
    }

    public void execute()
    {
        Controller.addBookmark(description);
    }
}
