/*
 * An action that moves the call tree table's selection to the next method. All of the work is left
 * to the table's selectNext.
 */
package com.zendeno.frontend.views.tree.calltree.actions;

import com.zendeno.frontend.calltree.CallTreeTable;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class NextAction extends AbstractAction {
    private final CallTreeTable table;

    public NextAction(CallTreeTable table) {
        super("Next Method");
        this.table = table;
        putValue(Action.SHORT_DESCRIPTION, "Select the next method (Alt+Down)");
    }

    public void actionPerformed(ActionEvent e) {
        table.selectNext();
    }
}
