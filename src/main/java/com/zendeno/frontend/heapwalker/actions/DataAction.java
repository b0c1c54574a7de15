/*
 * Heap walker action for the data card of single objects. The object set base class swaps in
 * "dataselectionNotice" while a new dump is being viewed.
 */
package com.zendeno.frontend.heapwalker.actions;

import com.zendeno.frontend.IconLoader;
import com.zendeno.frontend.heapwalker.selection.MainViewPanel;

import javax.swing.Icon;

public class DataAction extends ObjectSetAction {

    public DataAction(MainViewPanel context) {
        super(context, "data");
        putValue(NAME, "Data");
        putValue(SHORT_DESCRIPTION, 
                "Show single objects of the current object set with their data.");
        putValue(SMALL_ICON, dataIcon);
    }

    private static final Icon dataIcon = IconLoader.load("heap_data_16.png");
    
}
