// Stand-in for the UI framework's MenuBuilder: the widgets library's builder with one group.
package com.framework.ui.swing.menu;

public class MenuBuilder extends com.widgets.ui.swing.menu.MenuBuilder {
    public static final int DEFAULT_GROUP = 0;
}
