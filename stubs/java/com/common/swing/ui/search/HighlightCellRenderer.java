// Stand-in for the common Swing library's HighlightCellRenderer: a table cell label that paints the quick-search highlight.
package com.common.swing.ui.search;

import com.velvera.ui.SearchCellRenderer;
import com.velvera.ui.SearchHighlightLabel;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class HighlightCellRenderer extends SearchHighlightLabel implements TableCellRenderer, SearchCellRenderer {
    public HighlightCellRenderer() {
        setFont(getFont().deriveFont(Font.PLAIN));
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focused, int row, int column) {
        setFont(table.getFont().deriveFont(getFont().getStyle()));
        setForeground(selected ? table.getSelectionForeground() : table.getForeground());
        setBackground(selected ? table.getSelectionBackground() : table.getBackground());
        setText(value == null ? "" : value.toString());
        return this;
    }
}
