// Stand-in for the widgets library's ExpandableTreeNode: a tree node that tells whether it can be selected or is highlighted.
package com.widgets.ui.swing.tree;

import com.toolkit.gui.swing.tree.TreeNodeBase;

public class ExpandableTreeNode extends TreeNodeBase {
    public boolean isSelectable() {
        return false;
    }

    protected boolean isHighlighted() {
        return false;
    }
}
