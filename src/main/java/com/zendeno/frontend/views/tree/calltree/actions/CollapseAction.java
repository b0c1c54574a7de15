/*
 * An action that collapses the table's selected row when that row can expand, and then refreshes
 * the call tree model so the table shows the change.
 */
package com.zendeno.frontend.views.tree.calltree.actions;

import com.jidesoft.grid.ExpandableRow;
import com.jidesoft.grid.Row;
import com.zendeno.frontend.calltree.CallTreeTable;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class CollapseAction extends AbstractAction {
    private final CallTreeTable table;

    public CollapseAction(CallTreeTable table) {
        super("Collapse");
        this.table = table;
        putValue(Action.SHORT_DESCRIPTION, "Collapse the selected row");
    }

    public void actionPerformed(ActionEvent e) {
        Row row = table.getRowAt(table.getSelectedRow());
        // Rows that cannot expand are left alone, and in that case no refresh happens.
        if (row instanceof ExpandableRow) {
            ((ExpandableRow) row).setExpanded(false);
            // The row is changed directly, so the model has to be refreshed before the table shows
            // the collapse.
            table.getCallTreeTableModel().refresh();
        }
    }
}
