package com.zendeno.frontend.actions;

import com.zendeno.frontend.heapwalker.view.HeapWalkerView;
import com.zendeno.frontend.heapwalker.selection.SelectionStepsPanel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Base action that keeps the selection steps panel. Subclasses override actionPerformed and reach
 * the panel and its owner's heap walker view through the protected getters.
 */
public class ViewAction extends AbstractAction {
    private SelectionStepsPanel controller;

    public ViewAction(SelectionStepsPanel controller) {
        this.controller = controller;
    }

    public void actionPerformed(ActionEvent e) {
        // does nothing by default
    }

    protected SelectionStepsPanel getController() {
        return controller;
    }

    /**
     * The view is looked up through the panel's owner on each call and is not cached.
     */
    protected HeapWalkerView getContext() {
        return controller.getOwner().getView();
    }
    
}
