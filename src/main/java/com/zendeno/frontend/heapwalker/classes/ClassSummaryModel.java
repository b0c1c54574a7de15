/*
 * Supplies the table model for a classes or packages summary. Each row's entry is read as a
 * ProfilingEntry and split into three columns: display name, instance count and shallow size. Rows
 * themselves are built by the owning AbstractSummaryTable.
 */
package com.zendeno.frontend.heapwalker.classes;

import com.jidesoft.grid.Row;
import com.zendeno.core.model.ProfilingEntry;
import com.zendeno.frontend.components.views.summary.SummaryModel;
import com.zendeno.frontend.heap.view.AbstractSummaryTable;

/**
 * The classes, or packages, of an object set with the count and shallow size of their instances.
 */
public class ClassSummaryModel extends SummaryModel {
    private final AbstractSummaryTable<?> table;

    public ClassSummaryModel(AbstractSummaryTable<?> table, boolean tree) {
        // With tree set, the first column is headed "Name" because it can hold packages as well as
        // classes.
        super(new String[] {tree ? "Name" : "Class", "Instance Count", "Size"});
        this.table = table;
    }

    protected Row createRow(Object entry) {
        return table.rowFor(entry, this);
    }

    public Object getValueAt(Object entry, int column) {
        ProfilingEntry classEntry = (ProfilingEntry)entry;
        switch (column) {
            case 0:
                // The name is formatted with the type-name setting of the host's current view, so
                // it follows that setting whenever the cell is read again.
                return classEntry.getDisplayName(table.getHost().getMainPanel().getView().getViewSettings().getTypeNames());
            case 1:
                return Integer.valueOf(classEntry.getInstanceCount());
            // The default branch covers column 2 and any higher index, all of which show the size.
            default:
                return Long.valueOf(classEntry.getSize());
        }
    }
}
