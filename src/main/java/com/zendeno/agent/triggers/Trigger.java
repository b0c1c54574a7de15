package com.zendeno.agent.triggers;

import com.zendeno.agent.triggers.config.ConfigElement;

import java.util.List;

import static com.zendeno.agent.ConfigKeys.*;

/**
 * An event of the trigger config with its actions. A trigger can be switched off alone, by its
 * group, or with all triggers.
 */
public abstract class Trigger
{
    private boolean enabled;
    private String groupId;
    protected List actions;

    protected Trigger(ConfigElement element, List actions)
    {
        this.actions = actions;
        enabled = element.getBooleanValue(ENABLED_KEY, "true", "false", true);
        groupId = getBooleanAttribute(element, USE_GROUP_ID_KEY) ? element.getAttribute(GROUP_ID_KEY) : "";
    }

    static boolean getBooleanAttribute(ConfigElement element, String name)
    {
        return element.getBooleanValue(name, "true", "false", false);
    }

    /**
     * Reads a time with its unit attribute, e.g. offsetTime and offsetTimeUnit.
     */
    static long getTimeMillis(ConfigElement element, String timeKey, String unitKey)
    {
        String time = element.getAttribute(timeKey);
        return TriggerManager.getTimeMillis(time.length() == 0 ? 0 : Integer.parseInt(time), element.getAttribute(unitKey));
    }

    public String getGroupId()
    {
        return groupId;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    boolean isActive()
    {
        return enabled && TriggerManager.globalEnabled;
    }

    /**
     * Runs the actions, unless the trigger is switched off.
     */
    protected void fire()
    {
        if (isActive())
        {
            TriggerManager.executeActions(actions);
        }
    }
}
