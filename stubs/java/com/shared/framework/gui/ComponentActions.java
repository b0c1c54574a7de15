// Stand-in for the shared framework's ComponentActions: offers a component's actions in its context menu.
package com.shared.framework.gui;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;

public class ComponentActions {
    /**
     * The actions come from an Action, an array or an Iterable of them. With clickCount above 0 that many
     * clicks perform the first enabled action.
     */
    public static void install(final int clickCount, final JComponent component, final Object actions) {
        component.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                showPopup(e);
            }

            public void mouseReleased(MouseEvent e) {
                showPopup(e);
            }

            public void mouseClicked(MouseEvent e) {
                if (clickCount > 0 && e.getClickCount() == clickCount) {
                    for (Action action : actionsOf(actions)) {
                        if (action.isEnabled()) {
                            action.actionPerformed(new ActionEvent(component, ActionEvent.ACTION_PERFORMED, null));
                            return;
                        }
                    }
                }
            }

            private void showPopup(MouseEvent e) {
                if (!e.isPopupTrigger())
                    return;
                JPopupMenu menu = new JPopupMenu();
                for (Action action : actionsOf(actions))
                    menu.add(action);
                menu.show(component, e.getX(), e.getY());
            }
        });
    }

    public static List<Action> actionsOf(Object actions) {
        List<Action> result = new ArrayList<Action>();
        if (actions instanceof Action)
            result.add((Action)actions);
        else if (actions instanceof Object[])
            for (Object o : (Object[])actions)
                result.addAll(actionsOf(o));
        else if (actions instanceof Iterable)
            for (Object o : (Iterable<?>)actions)
                result.addAll(actionsOf(o));
        return result;
    }
}
