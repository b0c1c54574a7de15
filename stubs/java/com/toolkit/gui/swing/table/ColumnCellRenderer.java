// Stand-in for the GUI toolkit's ColumnCellRenderer: the row renderer of a rich tree, which shows the quick search.
package com.toolkit.gui.swing.table;

import com.app.client.ui.richtree.RichTree;
import com.velvera.ui.SearchAwareRenderer;

import javax.swing.tree.TreeCellRenderer;

public class ColumnCellRenderer extends SearchAwareRenderer {
    public ColumnCellRenderer(ColumnSpec spec, TreeCellRenderer treeRenderer) {
        super((RichTree)spec, treeRenderer);
    }
}
