package com.zendeno.frontend.tree.view;

import javax.swing.JComponent;

/**
 * A tree view of a session window, named in its dialogs.
 */
public abstract class TreeViewBase extends JComponent {
    protected abstract String getDisplayName();
}
