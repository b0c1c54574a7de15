// Stand-in for the toolkit's ViewNode: a node of a view's tree.
package com.toolkit.base.swing.tree;

import javax.swing.tree.DefaultMutableTreeNode;

public class ViewNode extends DefaultMutableTreeNode {
}
