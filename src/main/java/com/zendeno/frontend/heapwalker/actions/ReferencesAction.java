/*
 * Heap walker action for the references card that can carry a pending view mode into the
 * references view. The mode comes from setPendingSelection or from the state in onDataSetChanged.
 * actionPerformed applies it once and clears it, then lets the base class show the card.
 */
package com.zendeno.frontend.heapwalker.actions;

import com.zendeno.frontend.IconLoader;
import com.zendeno.frontend.heapwalker.view.HeapWalkerState;
import com.zendeno.frontend.heapwalker.references.ReferenceViewMode;
import com.zendeno.frontend.heapwalker.selection.MainViewPanel;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public class ReferencesAction extends ObjectSetAction {

    private static final Icon referencesIcon = IconLoader.load(
            "heap_references_16.png");

    private ReferenceViewMode pendingSelection;

    public ReferencesAction(MainViewPanel context) {
        super(context, "references");
        putValue(NAME, "References");
        putValue(SHORT_DESCRIPTION, 
                "Show all incoming and outgoing references for all objects "
                + "in the current object set.");
        putValue(SMALL_ICON, referencesIcon);
    }

    public void setPendingSelection(ReferenceViewMode pendingSelection) {
        this.pendingSelection = pendingSelection;
    }

    @Override
    public void onDataSetChanged(HeapWalkerState state) {
        super.onDataSetChanged(state);

        // This overwrites any mode set earlier through setPendingSelection, including with null.
        pendingSelection = state.getReferenceViewMode();
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // The mode reaches the references view before the card is shown. The allocations action
        // does it the other way round and hands over its tree after the card is shown.
        if (pendingSelection != null) {
            getContext().getReferencesView().setPendingMode(pendingSelection);
            pendingSelection = null;
        }
        super.actionPerformed(event);
    }
    
}
