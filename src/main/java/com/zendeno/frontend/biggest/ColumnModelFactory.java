package com.zendeno.frontend.biggest;

import com.toolkit.gui.swing.header.HeaderRenderer;

import java.awt.Component;

import javax.swing.JTable;

/**
 * Renderer of the object column of the biggest objects: the text the view's tree shows for the
 * node.
 */
public class ColumnModelFactory extends HeaderRenderer {
    private final BiggestObjectsView view;

    public ColumnModelFactory(BiggestObjectsView view) {
        this.view = view;
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focused, int row, int column) {
        super.getTableCellRendererComponent(table, value, selected, focused, row, column);
        setText(view.getTree().convertValueToText(value, selected, false, true, row, focused));
        return this;
    }
}
