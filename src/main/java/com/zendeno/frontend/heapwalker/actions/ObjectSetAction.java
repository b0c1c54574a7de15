package com.zendeno.frontend.heapwalker.actions;

import com.zendeno.frontend.heapwalker.selection.MainViewPanel;

/** 
 * Shows the "selectionNotice" card of this view while the heap walker view
 * is viewing a new dump.
 */
public abstract class ObjectSetAction extends HeapViewAction {

    protected ObjectSetAction(MainViewPanel context, String name) {
        super(context, name);
    }

    @Override
    protected String getNoticeKey() {
        if (getContext().getHeapWalkerView().isViewingNewDump()) {
            // No separator is added: "references" becomes "referencesselectionNotice".
            return getName() + "selectionNotice";
        } else {
            return super.getNoticeKey();
        }
    }
    
}
