package com.zendeno.frontend.views.tree.calltree.rows;

import com.jidesoft.grid.DefaultExpandableRow;

/**
 * A group of traces, such as those of one thread, that starts at a time in microseconds.
 */
public class TimedRow extends DefaultExpandableRow {
    private final String name;
    private final long timestamp;

    public TimedRow(String name, long timestamp) {
        this.name = name;
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * The row itself names the row, then the number of calls below it and its time.
     */
    public Object getValueAt(int column) {
        return column == 0 ? this : column == 1 ? (Object) getChildrenCount() : (Object) timestamp;
    }

    @Override
    public String toString() {
        return name;
    }
}
