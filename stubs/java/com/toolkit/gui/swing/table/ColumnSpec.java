// Stand-in for the GUI toolkit's ColumnSpec: what lays out the columns of a tree table row.
package com.toolkit.gui.swing.table;

import javax.swing.JTable;

public interface ColumnSpec {
    /**
     * The table whose column model and header the tree rows follow.
     */
    JTable getTable();
}
