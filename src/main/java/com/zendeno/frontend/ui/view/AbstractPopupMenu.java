package com.zendeno.frontend.ui.view;

import com.widgets.ui.swing.menu.MenuBuilder;

import javax.swing.JPopupMenu;

/**
 * A popup menu whose entries a subclass adds to a builder; initMenu fills the menu from it.
 */
public abstract class AbstractPopupMenu extends JPopupMenu {
    protected abstract void buildMenu(MenuBuilder builder);

    protected void initMenu() {
        removeAll();
        MenuBuilder builder = new MenuBuilder();
        buildMenu(builder);
        builder.fill(this);
    }
}
