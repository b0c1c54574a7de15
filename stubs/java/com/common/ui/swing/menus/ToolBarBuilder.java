// Stand-in for the common UI library's menus.ToolBarBuilder: the tool bar buttons of an owner's and a content's action lists.
package com.common.ui.swing.menus;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;

public class ToolBarBuilder {
    private final ActionList ownerActions;
    private ActionList contentActions;

    public ToolBarBuilder(ActionList ownerActions, ActionList contentActions) {
        this.ownerActions = ownerActions;
        this.contentActions = contentActions;
    }

    public void setContentActions(ActionList contentActions) {
        this.contentActions = contentActions;
    }

    public AbstractButton[] build() {
        List<AbstractButton> buttons = new ArrayList<AbstractButton>();
        for (ActionList list : new ActionList[] {ownerActions, contentActions}) {
            for (Component c : list == null ? new ArrayList<Component>() : list.getItems(true)) {
                if (c instanceof AbstractButton)
                    buttons.add((AbstractButton)c);
            }
        }
        return buttons.toArray(new AbstractButton[buttons.size()]);
    }
}
