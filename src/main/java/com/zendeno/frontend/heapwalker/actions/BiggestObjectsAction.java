/*
 * Heap walker action for the biggest objects card, which the base class shows when the action
 * fires. When the heap walker view cannot show retained sizes, the card key switches to a notice
 * card.
 */
package com.zendeno.frontend.heapwalker.actions;

import com.zendeno.frontend.IconLoader;
import com.zendeno.frontend.heapwalker.selection.MainViewPanel;

import javax.swing.Icon;

public class BiggestObjectsAction extends HeapViewAction {

    public BiggestObjectsAction(MainViewPanel context) {
        super(context, "biggestObjects");
        putValue(NAME, "Biggest Objects");
        putValue(SHORT_DESCRIPTION, 
                "Show the objects with the the biggest retained size in the "
                + "current object.");
        putValue(SMALL_ICON, biggestObjectsIcon);
    }

    private static final Icon biggestObjectsIcon = IconLoader.load(
            "heap_biggest_objects_16.png");

    @Override
    protected String getNoticeKey() {
        // For example, the key becomes "biggestObjects" + "retainedSizeNotice", which is
        // "biggestObjectsretainedSizeNotice".
        if (!getContext().getHeapWalkerView().canShowRetained()) {
            return getName() + "retainedSizeNotice";
        } else {
            return super.getNoticeKey();
        }
    }
    
    
}
