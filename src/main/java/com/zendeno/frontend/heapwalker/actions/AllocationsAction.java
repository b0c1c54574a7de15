/*
 * Heap walker action that shows the allocations card and hands the allocation tree of the latest
 * data set to the classes view. onDataSetChanged stores the tree. The next actionPerformed first
 * lets the base class show the card, then passes the tree on and clears it, so later clicks do not
 * send it again until the data set changes.
 */
package com.zendeno.frontend.heapwalker.actions;

import com.zendeno.frontend.IconLoader;
import com.zendeno.frontend.heapwalker.view.HeapWalkerState;
import com.zendeno.frontend.heapwalker.allocations.AllocationTree;
import com.zendeno.frontend.heapwalker.selection.MainViewPanel;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public class AllocationsAction extends HeapViewAction {

    private static final Icon allocationsIcon = IconLoader.load(
            "heap_allocations_16.png");
    
    private AllocationTree pendingAllocations;

    public AllocationsAction(MainViewPanel context) {
        super(context, "allocations");
        putValue(NAME, "Allocations");
        putValue(SHORT_DESCRIPTION, 
                "Show the call tree with annotated numbers of allocated"
                + " objects in the current object set.");
        putValue(SMALL_ICON, allocationsIcon);
    }

    @Override
    public void onDataSetChanged(HeapWalkerState state) {
        super.onDataSetChanged(state);

        // The state may return null, and then actionPerformed passes nothing to the classes view.
        pendingAllocations = state.getAllocationTree();
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        super.actionPerformed(event);

        if (pendingAllocations != null) {
            getContext().getClassesView().showAllocations(pendingAllocations);
            pendingAllocations = null;
        }
    }

    @Override
    protected String getNoticeKey() {
        // With an HPROF snapshot loaded the key becomes "allocations" + "hprofNotice", which is
        // "allocationshprofNotice", so a notice card is shown instead of the allocations card.
        if (getContext().getHeapWalkerView().getFrontend().getSnapshot().isHprofLoaded()) {
            return getName() + "hprofNotice";
        } else {
            return super.getNoticeKey();
        }
    }
    
}
