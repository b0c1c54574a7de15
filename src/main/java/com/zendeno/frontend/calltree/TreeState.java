package com.zendeno.frontend.calltree;

import com.jidesoft.grid.Row;

import java.util.List;

/**
 * The rows of a call tree table, its selected row and its selection index when it was saved.
 */
public class TreeState {
    private final List<Row> rows;
    private final Row selectedRow;
    private final int savedSelection;

    public TreeState(List<Row> rows, Row selectedRow, int savedSelection) {
        this.rows = rows;
        this.selectedRow = selectedRow;
        this.savedSelection = savedSelection;
    }

    public List<Row> getRows() {
        return rows;
    }

    public Row getSelectedRow() {
        return selectedRow;
    }

    public int getSavedSelection() {
        return savedSelection;
    }
}
