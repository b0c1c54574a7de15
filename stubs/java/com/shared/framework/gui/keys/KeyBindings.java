// Stand-in for the shared framework's KeyBindings: binds actions to their accelerator keys on a component.
package com.shared.framework.gui.keys;

import com.shared.framework.gui.ComponentActions;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

public class KeyBindings {
    public static final int DEFAULT = JComponent.WHEN_FOCUSED;

    private final JComponent component;

    public KeyBindings(JComponent component) {
        this.component = component;
    }

    /**
     * actions: an Action, an array or an Iterable of them; condition: when the keys apply, as in JComponent.
     */
    public void bind(Object actions, int condition) {
        for (Action action : ComponentActions.actionsOf(actions)) {
            KeyStroke key = (KeyStroke)action.getValue(Action.ACCELERATOR_KEY);
            if (key != null) {
                component.getInputMap(condition).put(key, action);
                component.getActionMap().put(action, action);
            }
        }
    }
}
