/*
 * An action that asks the call tree table to expand its selected row. The flag passed is true,
 * which the short description reads as including the row's children.
 */
package com.zendeno.frontend.views.tree.calltree.actions;

import com.zendeno.frontend.calltree.CallTreeTable;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class ExpandAction extends AbstractAction {
    private final CallTreeTable table;

    public ExpandAction(CallTreeTable table) {
        super("Expand");
        this.table = table;
        putValue(Action.SHORT_DESCRIPTION, "Expand the selected row and its children");
    }

    public void actionPerformed(ActionEvent e) {
        table.expandRow(table.getSelectedRow(), true);
    }
}
