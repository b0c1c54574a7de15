package com.zendeno.frontend.graph.retained;

import com.common.ui.swing.BasicAction;
import com.zendeno.frontend.IconLoader;
import com.zendeno.frontend.heapwalker.view.HeapWalkerView;

import java.awt.event.ActionEvent;

/**
 * Action to calculate collection items as input for the next inspection step.
 */
public class UseSelectedCollectionAction extends BasicAction {

    private com.zendeno.frontend.heapwalker.references.ObjectListPanel context;

    /**
     * Creates a new action with the specified list panel as context.
     *
     * @param context context
     */
    public UseSelectedCollectionAction(com.zendeno.frontend.heapwalker.references.ObjectListPanel context) {
        this.context = context;
        putValue(NAME, "Use Items in Selected Collection");
        putValue(SMALL_ICON, IconLoader.DEFAULT_ICON);
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        HeapWalkerView view = context.getHeapWalkerView();
        // Holding the view's lock makes running the collection action and copying the pending
        // action one step for other code locking the same view.
        synchronized(view) {
            // This is a synthetic event with id 0 and no command string.
            ActionEvent event = new ActionEvent(this, 0, null);
            context.getCollectionAction().actionPerformed(event);
            // The pending action is read only after the collection action has run.
            view.setPendingAction(context.getSelectionStepsPanel().getPendingAction());
        }
    }
}
