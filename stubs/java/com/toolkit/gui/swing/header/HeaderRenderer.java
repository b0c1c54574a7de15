// Stand-in for the GUI toolkit's HeaderRenderer: the common Swing library's cell renderer for a tree table's first column.
package com.toolkit.gui.swing.header;

import com.common.swing.ui.search.HighlightCellRenderer;

public class HeaderRenderer extends HighlightCellRenderer {
}
