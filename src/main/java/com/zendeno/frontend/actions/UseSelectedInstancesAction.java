/*
 * Action labelled "Use Selected Instances" that, when triggered, asks its selection steps panel to
 * perform the current selection.
 */
package com.zendeno.frontend.actions;

import com.toolkit.base.swing.NamedAction;
import com.zendeno.frontend.heapwalker.selection.SelectionStepsPanel;

import java.awt.event.ActionEvent;

import javax.swing.Action;

public class UseSelectedInstancesAction extends NamedAction {
    private SelectionStepsPanel selection;

    public UseSelectedInstancesAction(SelectionStepsPanel selection) {
        this.selection = selection;
        putValue(Action.NAME, "Use Selected Instances");
    }

    public void actionPerformed(ActionEvent e) {
        selection.performSelection();
    }

}
