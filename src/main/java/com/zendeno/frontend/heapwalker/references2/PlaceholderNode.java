package com.zendeno.frontend.heapwalker.references2;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The only child of a node whose children are not loaded yet; it gives the node its expand
 * handle.
 */
public class PlaceholderNode extends DefaultMutableTreeNode {
    public PlaceholderNode() {
        super("Loading ...", false);
    }
}
