// Stand-in for the client UI library's ColumnTreeCellRenderer: the common Swing library's tree table row renderer.
package com.app.client.ui.richtree;

import com.common.swing.ui.treetable.TreeTableCellRenderer;

import javax.swing.tree.TreeCellRenderer;

public class ColumnTreeCellRenderer extends TreeTableCellRenderer {
    public ColumnTreeCellRenderer(RichTree tree, TreeCellRenderer treeRenderer) {
        super(tree, treeRenderer);
    }
}
