/*
 * Holds a trigger's on/off switch, group setting and ordered actions, and round-trips them through
 * an XML element. Load rebuilds the actions from the children of an actions element by looking up
 * each child's name in TaskDescriptor. Save writes each action as a child element named after the
 * action. Only enabled changes reach property listeners.
 */
package com.zendeno.frontend.profile;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

/**
 * The event of a trigger with the actions it runs, e.g. jvmStart, jvmStop or oom. A trigger can be
 * switched on and off alone or with its group.
 */
public class ProfileEvent extends ProfilingTask {
    private static final String ACTIONS_TAG = "actions";

    private boolean enabled = true;
    private boolean useGroupId = false;
    private String groupId = "";
    private final List<ProfilingTask> actions = new ArrayList<ProfilingTask>();

    public ProfileEvent(String name) {
        super(name);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        // The event fires before the field changes, so a listener that reads isEnabled still sees
        // the old value; an unchanged value fires nothing.
        notifyBooleanChanged("enabled", this.enabled, enabled);
        this.enabled = enabled;
    }

    /**
     * The actions in the order they run; a sleep delays the actions after it.
     */
    public List<ProfilingTask> getActions() {
        return actions;
    }

    @Override
    public void load(Element element) {
        super.load(element);
        enabled = readBoolean(element, "enabled", enabled);
        useGroupId = readBoolean(element, "useGroupId", useGroupId);
        groupId = readString(element, "groupId", groupId);
        // Cleared first so that loading into a used event replaces its actions instead of
        // appending to them.
        actions.clear();
        Element actionsElement = element.getChild(ACTIONS_TAG);
        if (actionsElement != null) {
            for (Object child : actionsElement.getChildren()) {
                Element actionElement = (Element) child;
                TaskDescriptor descriptor = TaskDescriptor.forName(actionElement.getName());
                // A child whose name matches no descriptor is skipped, so that action is dropped
                // here and from the next save.
                if (descriptor != null) {
                    ProfilingTask action = descriptor.createTask();
                    action.load(actionElement);
                    actions.add(action);
                }
            }
        }
    }

    @Override
    public void save(Element element) {
        super.save(element);
        writeBoolean(element, "enabled", enabled);
        writeBoolean(element, "useGroupId", useGroupId);
        writeString(element, "groupId", groupId);
        Element actionsElement = new Element(ACTIONS_TAG);
        for (ProfilingTask action : actions) {
            Element actionElement = new Element(action.getName());
            action.save(actionElement);
            actionsElement.addContent(actionElement);
        }
        element.addContent(actionsElement);
    }
}
