// Stand-in for the common Swing library's BaseTreeNode: a tree node that can be hidden in the tree.
package com.common.swing.ui.nodes;

import javax.swing.tree.DefaultMutableTreeNode;

public class BaseTreeNode extends DefaultMutableTreeNode {
    protected boolean isHiddenInTree() {
        return false;
    }
}
