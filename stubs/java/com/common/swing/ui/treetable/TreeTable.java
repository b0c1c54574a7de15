// Stand-in for the common Swing library's TreeTable: a tree whose rows follow a table's columns.
package com.common.swing.ui.treetable;

import com.toolkit.gui.swing.table.ColumnSpec;

public interface TreeTable extends ColumnSpec {
}
