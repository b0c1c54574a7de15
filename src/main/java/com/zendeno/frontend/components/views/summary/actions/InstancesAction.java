/*
 * Shows the view of the main panel and has the panel take the selection with the action that
 * getViewAction picks; subclasses override that method to pick another action.
 */
package com.zendeno.frontend.components.views.summary.actions;

import com.zendeno.frontend.Frontend;
import com.zendeno.frontend.components.views.summary.ViewContent;
import com.zendeno.frontend.heapwalker.actions.HeapViewAction;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Takes the instances of the selected class as the next object set and shows them in the data
 * view.
 */
public class InstancesAction extends AbstractAction {
    protected final Frontend frontend;
    protected final ViewContent content;

    public InstancesAction(Frontend frontend, ViewContent content) {
        super("Show Instances");
        this.frontend = frontend;
        this.content = content;
        putValue(SHORT_DESCRIPTION, "Show the instances of the selected class");
    }

    protected HeapViewAction getViewAction() {
        return content.getMainPanel().getSnapshotAction();
    }

    public void actionPerformed(ActionEvent e) {
        // Without a selected class nothing happens. The view is shown first, then its action is
        // set, and only then is the selection refreshed with that action.
        if (content.getSelectedDescription() != null) {
            frontend.showView(content.getMainPanel().getView().getTitle());
            content.setActiveAction(getViewAction());
            content.refreshSelection();
        }
    }
}
