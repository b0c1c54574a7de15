/*
 * Keeps an ordered list of trigger events and a list of listeners that are told when an event is
 * added or removed. createEvent turns an element name into an event object, and readFrom uses it
 * to rebuild the list from the element's children. writeTo stores the id and then one child
 * element per event, named after the event, so a saved set reads back into the same event types.
 * readFrom clears and refills the list through removeEvent and addEvent, so listeners see each
 * change.
 */
package com.zendeno.frontend.settings.trigger;

import com.shared.framework.data.items.Identifiable;
import com.zendeno.frontend.profile.AbstractSettings;
import com.zendeno.frontend.profile.ProfileEvent;
import com.zendeno.frontend.profile.ProfileListener;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.jdom.Element;

/**
 * A set of triggers: each event element holds the actions it runs. A session's triggers are saved
 * in its "triggers" element, where the agent reads them.
 */
public class TriggerSet extends AbstractSettings implements Identifiable {
    /**
     * The events the agent knows.
     */
    public static final String[] EVENT_NAMES = {"jvmStart", "jvmStop", "timer", "oom", "cpuThreshold", "heapThreshold", "methodInvocation"};

    /**
     * A new set gets a random id; readFrom replaces it, passing the current id to readString as
     * the fallback.
     */
    private String id = UUID.randomUUID().toString();
    private final List<ProfileEvent> events = new ArrayList<ProfileEvent>();
    private final List<ProfileListener> listeners = new ArrayList<ProfileListener>();

    public String getId() {
        return id;
    }

    public List<ProfileEvent> getEvents() {
        return events;
    }

    /**
     * Names are compared case-sensitively and must not be null. For example, "heapThreshold" gives
     * a ThresholdEvent that keeps that name, while "oom" or any unknown name gives a plain
     * ProfileEvent.
     */
    public static ProfileEvent createEvent(String name) {
        if (name.equals("timer"))
            return new TimerEvent();
        if (name.equals("cpuThreshold") || name.equals("heapThreshold"))
            return new ThresholdEvent(name);
        if (name.equals("methodInvocation"))
            return new MethodInvocationEvent();
        return new ProfileEvent(name);
    }

    public void addEvent(ProfileEvent event) {
        // Duplicates are not checked, and listeners are told only after the event is in the list.
        events.add(event);
        for (ProfileListener listener : listeners)
            listener.onEventAdded(event);
    }

    public void removeEvent(ProfileEvent event) {
        // remove matches by equals, and listeners are told only when an event was actually
        // removed.
        if (events.remove(event)) {
            for (ProfileListener listener : listeners)
                listener.onEventRemoved(event);
        }
    }

    public void addProfileListener(ProfileListener listener) {
        listeners.add(listener);
    }

    @Override
    public void writeTo(Element element) {
        writeString(element, "id", id);
        for (ProfileEvent event : events) {
            // The element is named after the event so that readFrom can pass the name to
            // createEvent.
            Element eventElement = new Element(event.getName());
            event.save(eventElement);
            element.addContent(eventElement);
        }
    }

    @Override
    public void readFrom(Element element) {
        id = readString(element, "id", id);
        // Events are removed one at a time from the front so that each listener gets
        // onEventRemoved; clearing the list directly would skip those calls.
        while (!events.isEmpty())
            removeEvent(events.get(0));
        // Each child element becomes one event, in document order, and is added after it has
        // loaded its own settings.
        for (Object child : element.getChildren()) {
            ProfileEvent event = createEvent(((Element) child).getName());
            event.load((Element) child);
            addEvent(event);
        }
    }
}
