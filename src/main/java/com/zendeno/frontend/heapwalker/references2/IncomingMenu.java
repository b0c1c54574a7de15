/*
 * Popup menu for the incoming reference tree, adding the panel's expand and show-incoming actions
 * above the common reference menu items.
 */
package com.zendeno.frontend.heapwalker.references2;

import com.widgets.ui.swing.menu.MenuBuilder;

public class IncomingMenu extends ReferenceMenu {
    private ReferenceTreePanel panel2;

    public IncomingMenu(ReferenceTreePanel panel) {
        // Passes false so the base class does not build the menu yet; buildMenu reads panel2,
        // which is only set on the next line.
        super(panel.getPanel().getHeapWalker(), panel.getPanel().getActions(), false);
        this.panel2 = panel;
        initMenu();
    }

    @Override
    protected void buildMenu(MenuBuilder builder) {
        super.buildMenu(builder);
        IncomingPanel n = panel2.getPanel();

        builder.add(n.getToolBar(), MenuBuilder.TOP);
        builder.add(n.getOptions(), MenuBuilder.TOP);
        builder.addSeparator(MenuBuilder.TOP);
    }
}
