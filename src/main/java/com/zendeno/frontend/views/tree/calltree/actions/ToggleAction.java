/*
 * An action that walks every expandable row under the call tree root and expands them all if any
 * one is collapsed. If all are already expanded, it collapses them all. The model is refreshed
 * afterward.
 */
package com.zendeno.frontend.views.tree.calltree.actions;

import com.jidesoft.grid.ExpandableRow;
import com.jidesoft.grid.Row;
import com.zendeno.frontend.calltree.CallTreeTable;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class ToggleAction extends AbstractAction {
    private final CallTreeTable table;

    public ToggleAction(CallTreeTable table) {
        super("Expand or Collapse All");
        this.table = table;
        putValue(Action.SHORT_DESCRIPTION, "Expand all rows, or collapse them when all are expanded");
    }

    public void actionPerformed(ActionEvent e) {
        List<ExpandableRow> rows = new ArrayList<ExpandableRow>();
        collect(table.getCallTreeTableModel().getRoot(), rows);
        // Becomes true as soon as one row is collapsed. For three rows with one collapsed, every
        // row is expanded. If all three are expanded, all are collapsed. An empty tree sets
        // nothing and still refreshes.
        boolean expand = false;
        for (ExpandableRow row : rows)
            expand |= !row.isExpanded();
        for (ExpandableRow row : rows)
            row.setExpanded(expand);
        table.getCallTreeTableModel().refresh();
    }

    /**
     * Depth first, in child order, and the root itself is not collected. Children that cannot
     * expand are skipped, along with anything below them.
     */
    private void collect(ExpandableRow parent, List<ExpandableRow> rows) {
        for (Row child : parent.getChildren()) {
            if (child instanceof ExpandableRow) {
                rows.add((ExpandableRow) child);
                collect((ExpandableRow) child, rows);
            }
        }
    }
}
