package com.zendeno.frontend.profile;

import com.shared.form.validation.ValidationError;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import org.jdom.Element;

/**
 * An element of a session's trigger configuration, saved as an XML element of its name: an action
 * that a trigger runs, or the trigger's event. Setters tell property change listeners.
 */
public abstract class ProfilingTask extends AbstractSettings {
    private final String name;
    private final PropertyChangeSupport changes = new PropertyChangeSupport(this);

    protected ProfilingTask(String name) {
        this.name = name;
    }

    /**
     * The element name, as the agent reads it.
     */
    public String getName() {
        return name;
    }

    /**
     * @return the first error of the input, or null
     */
    public ValidationError validate() {
        return null;
    }

    public void load(Element element) {
    }

    public void save(Element element) {
    }

    @Override
    public void writeTo(Element element) {
        save(element);
    }

    @Override
    public void readFrom(Element element) {
        load(element);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changes.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        changes.removePropertyChangeListener(listener);
    }

    protected void notifyStringChanged(String property, String oldValue, String newValue) {
        changes.firePropertyChange(property, oldValue, newValue);
    }

    protected void notifyBooleanChanged(String property, boolean oldValue, boolean newValue) {
        changes.firePropertyChange(property, oldValue, newValue);
    }

    protected void notifyIntChanged(String property, int oldValue, int newValue) {
        changes.firePropertyChange(property, oldValue, newValue);
    }

    protected void notifyObjectChanged(String property, Object oldValue, Object newValue) {
        changes.firePropertyChange(property, oldValue, newValue);
    }

    /**
     * The name in words, e.g. "Print message" for printMessage.
     */
    public static String getLabel(String name) {
        return Character.toUpperCase(name.charAt(0)) + name.substring(1).replaceAll("([A-Z])", " $1").toLowerCase();
    }

    @Override
    public String toString() {
        return getLabel(name);
    }
}
