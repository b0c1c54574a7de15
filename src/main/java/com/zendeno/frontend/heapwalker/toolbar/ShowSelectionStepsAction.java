/*
 * Toolbar action that asks the heap walker view's panel to update its split layout. Per its
 * description, this shows the selection steps that led to the current object set. It starts
 * disabled and keeps the view it was built with.
 */
package com.zendeno.frontend.heapwalker.toolbar;

import com.common.gui.action.BaseAction;
import com.zendeno.frontend.IconLoader;
import com.zendeno.frontend.heapwalker.view.HeapWalkerView;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public class ShowSelectionStepsAction extends BaseAction {

    private static final Icon selectionSmallIcon = IconLoader.load("heap_selection_16.png");
    private static final Icon selectionLargeIcon = IconLoader.load("heap_selection_24.png");
    
    private HeapWalkerView selectionController;

    public ShowSelectionStepsAction(HeapWalkerView selectionController) {
        this.selectionController = selectionController;
        putValue(BaseAction.NAME, "Show Selection Steps");
        putValue(BaseAction.SHORT_DESCRIPTION, 
                "Show all selection steps that lead to the current object set");
        putValue(BaseAction.SMALL_ICON, selectionSmallIcon);
        putValue("largeIcon", selectionLargeIcon);
        // The label is given as two strings, as in the start and snapshot actions, while the back
        // and forward actions use single strings.
        putValue("toolbarText", new String[] { "Show", "Selection" });
        setEnabled(false);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // Each click reruns the layout update; this class keeps no state of its own about it.
        selectionController.getViewPanel().updateSplitLayout();
    }
    
}
