// Stand-in for the GUI kit's ToolBarBuilder: the widgets library's builder for tool bars, with toggle buttons.
package com.guikit.base.menus;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JToggleButton;

public class ToolBarBuilder extends com.widgets.ui.swing.menu.MenuBuilder {
    public static final int VIEW_SECTION = 0;

    private AbstractButton splitButton;

    /**
     * The toggle button added last, which splits the view.
     */
    public AbstractButton getSplitButton() {
        return splitButton;
    }

    public AbstractButton addToggleButton(Action action, int section) {
        JToggleButton button = new JToggleButton(action);
        splitButton = button;
        button.setHideActionText(action.getValue(Action.SMALL_ICON) != null);
        add(button, section);
        return button;
    }
}
