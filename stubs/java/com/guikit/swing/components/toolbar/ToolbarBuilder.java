// Stand-in for the GUI kit's component ToolbarBuilder: the widgets library's builder with view and node groups.
package com.guikit.swing.components.toolbar;

public class ToolbarBuilder extends com.widgets.ui.swing.menu.MenuBuilder {
    public static final int VIEW_GROUP = 0;
    public static final int NODE_GROUP = 1;
}
