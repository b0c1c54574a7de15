// Stand-in for the shared framework's ActionList: a list whose actions are bound to keys once it is shown.
package com.shared.framework.gui;

import com.shared.framework.gui.keys.KeyBindings;

import javax.swing.JList;

public class ActionList extends JList {
    private boolean keysRegistered;

    protected void registerKeyBindings(KeyBindings keyBindings) {
    }

    public void addNotify() {
        super.addNotify();
        if (!keysRegistered) {
            keysRegistered = true;
            registerKeyBindings(new KeyBindings(this));
        }
    }
}
