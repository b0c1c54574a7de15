package com.zendeno.frontend.heapwalker.tree.rows;

import com.zendeno.core.model.ProfilingEntry;
import com.zendeno.frontend.components.views.summary.SummaryModel;
import com.zendeno.frontend.components.views.summary.SummaryNode;

/**
 * The row of a class or package in the classes table.
 */
public class EntryRow extends SummaryNode {

    public EntryRow(ProfilingEntry entry, SummaryModel model) {
        super(entry, model);
    }

    public ProfilingEntry getEntry() {
        return (ProfilingEntry)super.getEntry();
    }
}
