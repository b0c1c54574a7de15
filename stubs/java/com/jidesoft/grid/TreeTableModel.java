// Stand-in for JIDE Grids' TreeTableModel (not in jide-oss): the visible rows of a row tree as a table model.
package com.jidesoft.grid;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public abstract class TreeTableModel<R extends Row> extends AbstractTableModel {
    private final RootExpandableRow root = new RootExpandableRow();
    private final List<Row> visibleRows = new ArrayList<Row>();

    public RootExpandableRow getRoot() {
        return root;
    }

    /**
     * Null leaves the table empty.
     */
    public void setOriginalRows(List<? extends R> rows) {
        root.removeAllChildren();
        for (R row : rows == null ? new ArrayList<R>() : rows)
            root.addChild(row);
        refresh();
    }

    /**
     * Rebuilds the visible rows after rows were added or expanded.
     */
    public void refresh() {
        visibleRows.clear();
        addVisible(root);
        fireTableDataChanged();
    }

    private void addVisible(ExpandableRow parent) {
        for (Row row : parent.getChildren()) {
            visibleRows.add(row);
            if (row instanceof ExpandableRow && ((ExpandableRow)row).isExpanded())
                addVisible((ExpandableRow)row);
        }
    }

    @SuppressWarnings("unchecked")
    public R getRowAt(int index) {
        return index < 0 || index >= visibleRows.size() ? null : (R)visibleRows.get(index);
    }

    public int getRowIndex(Row row) {
        return visibleRows.indexOf(row);
    }

    public int getRowCount() {
        return visibleRows.size();
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        return visibleRows.get(rowIndex).getValueAt(columnIndex);
    }
}
