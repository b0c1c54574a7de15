package com.zendeno.frontend.components.views.summary;

import com.jidesoft.grid.Row;
import com.jidesoft.grid.TreeTableModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a summary table, one entry each; the columns show values of the entries.
 */
public class SummaryModel extends TreeTableModel<Row> {
    private final String[] columns;
    private ArrayList<Object> rows = new ArrayList<Object>();

    public SummaryModel(String[] columns) {
        this.columns = columns;
    }

    public void setRows(List<?> entries) {
        rows = new ArrayList<Object>(entries);
        List<Row> tableRows = new ArrayList<Row>();
        for (Object entry : rows)
            tableRows.add(createRow(entry));
        setOriginalRows(tableRows);
    }

    protected Row createRow(Object entry) {
        return new SummaryNode(entry, this);
    }

    public ArrayList<Object> getRows() {
        return rows;
    }

    /**
     * The entry of the visible row with this index.
     */
    public Object getRow(int index) {
        Row row = getRowAt(index);
        return row instanceof SummaryNode ? ((SummaryNode)row).getEntry() : null;
    }

    public int getColumnCount() {
        return columns.length;
    }

    public String getColumnName(int column) {
        return columns[column];
    }

    /**
     * An entry that is an array has a value per column; any other entry is its own first value.
     */
    public Object getValueAt(Object entry, int column) {
        if (entry instanceof Object[])
            return ((Object[])entry)[column];
        return column == 0 ? entry : null;
    }
}
