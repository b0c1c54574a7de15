// Stand-in for the application framework's PopupMenuAction: an action whose button pops up a menu.
package com.appframework.gui.swing;

import com.common.ui.swing.BasicAction;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.JMenu;

public class PopupMenuAction extends BasicAction {
    private final JMenu menu;
    private final int position;

    /**
     * position 0 opens the menu below the button, any other value to its right.
     */
    public PopupMenuAction(JMenu menu, int position) {
        this.menu = menu;
        this.position = position;
    }

    public void actionPerformed(ActionEvent e) {
        Component c = (Component)e.getSource();
        if (position == 0)
            menu.getPopupMenu().show(c, 0, c.getHeight());
        else
            menu.getPopupMenu().show(c, c.getWidth(), 0);
    }
}
