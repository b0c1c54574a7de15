// Stand-in for the common UI library's menus.MenuBuilder: the menu items of an owner's and a content's action lists.
package com.common.ui.swing.menus;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;

public class MenuBuilder {
    private final ActionList ownerActions;
    private ActionList contentActions;

    public MenuBuilder(ActionList ownerActions, ActionList contentActions) {
        this.ownerActions = ownerActions;
        this.contentActions = contentActions;
    }

    public void setContentActions(ActionList contentActions) {
        this.contentActions = contentActions;
    }

    /**
     * Separators have no place in the array and are left out.
     */
    public JMenuItem[] build() {
        List<JMenuItem> items = new ArrayList<JMenuItem>();
        for (ActionList list : new ActionList[] {ownerActions, contentActions}) {
            for (Component c : list == null ? new ArrayList<Component>() : list.getItems(false)) {
                if (c instanceof JMenuItem)
                    items.add((JMenuItem)c);
            }
        }
        return items.toArray(new JMenuItem[items.size()]);
    }
}
