package com.zendeno.frontend.components.views.summary;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders the cells of a summary table: numbers aligned to the right and grouped by thousands.
 */
public class SummaryRenderer extends DefaultTableCellRenderer {

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        super.getTableCellRendererComponent(table, value instanceof Number ? String.format("%,d", value) : value, isSelected, hasFocus, row, column);
        setHorizontalAlignment(value instanceof Number ? JLabel.RIGHT : JLabel.LEFT);
        return this;
    }
}
