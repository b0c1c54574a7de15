package com.zendeno.frontend.components.views.summary;

import com.jidesoft.grid.DefaultExpandableRow;

/**
 * The row of an entry in a summary table; it may have rows below it.
 */
public class SummaryNode extends DefaultExpandableRow {
    private final Object entry;
    private final SummaryModel model;

    public SummaryNode(Object entry, SummaryModel model) {
        this.entry = entry;
        this.model = model;
    }

    public Object getEntry() {
        return entry;
    }

    public Object getValueAt(int column) {
        return model.getValueAt(entry, column);
    }
}
