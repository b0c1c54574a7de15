// Stand-in for the common UI library's ActionList: actions in groups, as the widgets library's builder collects them.
package com.common.ui.swing.menus;

public class ActionList extends com.widgets.ui.swing.menu.MenuBuilder {
    public static final int GROUP = 0;
}
