/*
 * Opens the instance currently selected in the InstanceSelection through
 * FrontendApplication.openEntryTrue. The frontend is reached via the steps panel's owner and its
 * snapshot window, and that frontend's call filter is passed along. ShowSourceAction does the same
 * with openEntryFalse.
 */
package com.zendeno.frontend.graph.retained;

import com.common.ui.swing.BasicAction;
import com.zendeno.core.model.InstanceDataItem;
import com.zendeno.frontend.Frontend;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.IconLoader;
import com.zendeno.frontend.views.heapwalker.objects.references.InstanceSelection;
import com.zendeno.frontend.heapwalker.selection.SelectionStepsPanel;

import java.awt.event.ActionEvent;

/**
 * Shows the bytecode for the selected instance. The action is disabled initially.
 */
public class ShowBytecodeAction extends BasicAction {

    private SelectionStepsPanel target;
    private InstanceSelection source;

    public ShowBytecodeAction(SelectionStepsPanel target, InstanceSelection source) {
        this.target = target;
        this.source = source;
        putValue(NAME, "Show Bytecode");
        putValue(SMALL_ICON, IconLoader.getIcon("bytecode_16.png"));
        // Starts disabled, so it does nothing from the UI until a caller enables it.
        setEnabled(false);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        InstanceDataItem instanceDataItem = source.getSelectedInstance();
        // With no selected instance the action does nothing. The frontend is looked up only when
        // an instance exists.
        if (instanceDataItem != null) {
            Frontend frontend = target.getOwner().getSnapshotWindow().getFrontend();
            // The third argument is always null here; only the entry method differs from
            // ShowSourceAction.
            FrontendApplication.getInstance().openEntryTrue(frontend, instanceDataItem, null, frontend.getCallFilter());
        }
    }
}
