package com.zendeno.frontend.components.views.summary;

import com.jidesoft.grid.TreeTable;

/**
 * The summary table of rows grouped below others, such as classes below their packages.
 */
public class SummaryTreeTable extends TreeTable {

    public SummaryTreeTable(SummaryModel model) {
        setModel(model);
    }

    /**
     * Opens the rows down to the level; -1 leaves them closed.
     */
    public void expandToLevel(int level) {
        for (int i = 0; level >= 0 && i < getRowCount(); i++) {
            if (getLevel(getRowAt(i)) < level)
                expandRow(i, false);
        }
    }
}
