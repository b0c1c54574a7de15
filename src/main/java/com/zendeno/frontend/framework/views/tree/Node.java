package com.zendeno.frontend.framework.views.tree;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * The items of a data panel as a table model; each row is shown through a Row with its key.
 */
public abstract class Node extends AbstractTableModel {
    private List<?> items = new ArrayList<Object>();

    public List<?> getItems() {
        return items;
    }

    public void setItems(List<?> items) {
        this.items = items;
    }

    public abstract Object rowAt(int index);

    /**
     * The value of the row with this key in the column.
     */
    protected abstract Object getValue(Object key, int column);

    protected Row createRow(Object key) {
        return new Row(key, this);
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        return createRow(rowAt(rowIndex)).getValueAt(columnIndex);
    }
}
