// Stand-in for the GUI toolkit's MenuBuilder: the widgets library's builder with one group.
package com.toolkit.gui.swing.menu;

public class MenuBuilder extends com.widgets.ui.swing.menu.MenuBuilder {
    public static final int GROUP = 0;

    public void addSubMenu(Object menu, int group) {
        add(menu, group);
    }
}
