// Stand-in for the GUI toolkit's ViewContext: gives a panel the tree of the view it belongs to.
package com.toolkit.gui.swing.tree.context;

import javax.swing.event.ChangeListener;

public interface ViewContext {
    Tree getTree();

    /**
     * The listener hears of every change of the selection.
     */
    void addChangeListener(ChangeListener listener);

    interface Tree {
        Object getSelectedNode();
    }
}
