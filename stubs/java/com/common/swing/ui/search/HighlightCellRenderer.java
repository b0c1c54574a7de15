// Stand-in for the common Swing library's HighlightCellRenderer: a label cell renderer for tables and tree table columns.
package com.common.swing.ui.search;

import javax.swing.table.DefaultTableCellRenderer;

public class HighlightCellRenderer extends DefaultTableCellRenderer {
}
