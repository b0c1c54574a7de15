// Stand-in for the GUI toolkit's TreeNodeBase: the base of its tree nodes, which are view nodes.
package com.toolkit.gui.swing.tree;

import com.toolkit.base.swing.tree.ViewNode;

public class TreeNodeBase extends ViewNode {
}
