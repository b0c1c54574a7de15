// Stand-in for the common UI library's PopupBuilder: the widgets library's builder with one section.
package com.common.ui.swing.menu;

public class PopupBuilder extends com.widgets.ui.swing.menu.MenuBuilder {
    public static final int DEFAULT_SECTION = 0;
}
