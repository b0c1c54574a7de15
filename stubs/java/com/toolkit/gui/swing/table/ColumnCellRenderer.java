// Stand-in for the GUI toolkit's ColumnCellRenderer: the common Swing library's tree table row renderer.
package com.toolkit.gui.swing.table;

import com.common.swing.ui.treetable.TreeTableCellRenderer;

import javax.swing.tree.TreeCellRenderer;

public class ColumnCellRenderer extends TreeTableCellRenderer {
    public ColumnCellRenderer(ColumnSpec spec, TreeCellRenderer treeRenderer) {
        super(spec, treeRenderer);
    }
}
