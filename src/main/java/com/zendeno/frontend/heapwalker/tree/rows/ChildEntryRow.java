package com.zendeno.frontend.heapwalker.tree.rows;

import com.zendeno.core.model.ProfilingEntry;
import com.zendeno.frontend.components.views.summary.SummaryModel;

/**
 * The row of a class below its package; its values come from the package's own model.
 */
public class ChildEntryRow extends EntryRow {

    public ChildEntryRow(ProfilingEntry entry, SummaryModel model) {
        super(entry, model);
    }
}
