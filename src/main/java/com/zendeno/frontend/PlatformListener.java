package com.zendeno.frontend;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Reports changes of the native bin and log directories.
 */
public class PlatformListener implements PropertyChangeListener {

    public void propertyChange(PropertyChangeEvent evt) {
        System.err.println("Platform " + evt.getPropertyName() + ": " + evt.getNewValue());
    }
}
