/*
 * An action that moves the call tree table's selection to the previous method, using the table's
 * selectPrevious. It mirrors the next-method action.
 */
package com.zendeno.frontend.views.tree.calltree.actions;

import com.zendeno.frontend.calltree.CallTreeTable;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class PreviousAction extends AbstractAction {
    private final CallTreeTable table;

    public PreviousAction(CallTreeTable table) {
        super("Previous Method");
        this.table = table;
        putValue(Action.SHORT_DESCRIPTION, "Select the previous method (Alt+Up)");
    }

    public void actionPerformed(ActionEvent e) {
        table.selectPrevious();
    }
}
