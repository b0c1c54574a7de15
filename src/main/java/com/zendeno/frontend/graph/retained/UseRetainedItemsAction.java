package com.zendeno.frontend.graph.retained;

import com.common.ui.swing.BasicAction;
import com.zendeno.frontend.IconLoader;

import java.awt.event.ActionEvent;

/**
 * Action to calculate retained items as input for the next inspection step.
 */
public class UseRetainedItemsAction extends BasicAction {

    private com.zendeno.frontend.heapwalker.references.ObjectListPanel context;

    /**
     * Creates a new action with the specified list panel as context.
     *
     * @param context context
     */
    public UseRetainedItemsAction(com.zendeno.frontend.heapwalker.references.ObjectListPanel context) {
        this.context = context;
        putValue(NAME, "Use Retained Items");
        putValue(SMALL_ICON, IconLoader.DEFAULT_ICON);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Holding the view's lock makes running the retained action and copying the pending action
        // one step for other code locking the same view.
        synchronized(context.getHeapWalkerView()) {
            // This is a synthetic event with id 0 and no command string.
            ActionEvent event = new ActionEvent(this, 0, null);
            context.getRetainedAction().actionPerformed(event);
            // The pending action is read only after the retained action has run.
            context.getHeapWalkerView().setPendingAction(context.getSelectionStepsPanel().getPendingAction());
        }
    }
}
