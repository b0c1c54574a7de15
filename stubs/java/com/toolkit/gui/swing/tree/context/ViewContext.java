// Stand-in for the GUI toolkit's ViewContext: gives a panel the tree of the view it belongs to.
package com.toolkit.gui.swing.tree.context;

public interface ViewContext {
    Tree getTree();

    interface Tree {
        Object getSelectedNode();
    }
}
