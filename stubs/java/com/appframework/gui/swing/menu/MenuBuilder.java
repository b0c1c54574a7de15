// Stand-in for the application framework's MenuBuilder: the widgets library's builder with view and general sections.
package com.appframework.gui.swing.menu;

import javax.swing.JMenu;

public class MenuBuilder extends com.widgets.ui.swing.menu.MenuBuilder {
    public static final int SECTION_VIEW = 0;
    public static final int SECTION_GENERAL = 1;

    public void addMenu(JMenu menu, int section) {
        add(menu, section);
    }
}
