// Stand-in for the GUI kit's MenuBuilder: the widgets library's builder with a view section.
package com.guikit.base.menus;

public class MenuBuilder extends com.widgets.ui.swing.menu.MenuBuilder {
    public static final int VIEW_SECTION = 0;
}
