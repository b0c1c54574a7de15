/*
 * Right-aligned renderer that appends " calls" to a value, e.g. 12 becomes "12 calls", and shows
 * null as an empty cell; the focus border is never drawn.
 */
package com.zendeno.frontend.calltree;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * The number of calls below a group row.
 */
public class ValueRenderer extends DefaultTableCellRenderer {
    public ValueRenderer() {
        setHorizontalAlignment(SwingConstants.RIGHT);
    }

    public int getColumnWidth() {
        return 90;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        return super.getTableCellRendererComponent(table, value == null ? "" : value + " calls", isSelected, false, row, column);
    }
}
