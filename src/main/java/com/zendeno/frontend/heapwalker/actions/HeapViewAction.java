/*
 * Base for the heap walker view actions. Each instance carries a card name and the panel, and
 * actionPerformed asks the panel to show the card key from getNoticeKey. Subclasses override
 * getNoticeKey to route to notice cards, and override onDataSetChanged to keep state that their
 * actionPerformed applies later.
 */
package com.zendeno.frontend.heapwalker.actions;

import com.common.gui.action.BaseAction;
import com.zendeno.frontend.heapwalker.view.HeapWalkerState;
import com.zendeno.frontend.heapwalker.selection.MainViewPanel;

import java.awt.event.ActionEvent;

import javax.swing.JToggleButton;

public abstract class HeapViewAction extends BaseAction {

    public static String newDataSetCommand = "newDataSet";
    public static String historyCommand = "history";
    
    public final static String overviewIconKey = "overviewIcon";
    
    private MainViewPanel context;
    private String name;
    
    public HeapViewAction(MainViewPanel context, String name) {
        this.context = context;
        this.name = name;
    }
    
    public String getName() {
        return name;
    }

    protected MainViewPanel getContext() {
        return context;
    }
    
    @Override
    public void actionPerformed(ActionEvent event) {
        String actionCommand = event.getActionCommand();
        // The action command marks a history step or a new data set. A null command sets neither
        // flag.
        boolean historyModification = actionCommand != null 
            && actionCommand.equals(historyCommand);
        boolean newDataSet = actionCommand != null 
            && actionCommand.equals(newDataSetCommand);
        if (name != null) {
            String noticeKey = getNoticeKey();
            // A click from a toggle button on the card that is already current goes into the same
            // showCard flag as a history step.
            boolean toggle = event.getSource() instanceof JToggleButton
                && noticeKey.equals(context.getCurrentCardName());
            context.showCard(noticeKey, 
                    historyModification || toggle, newDataSet, null);
        }
    }
    
    @Override
    public String toString() {
        // Returns null if no NAME value was set.
        return (String)getValue(NAME);
    }

    protected String getNoticeKey() {
        return name;
    }

    public Object getHintText() {
        return "";
    }
    
    /**
     * Hook for subclasses that need data from the current heap walker state.
     * Does nothing by default.
     * 
     * @param state the current heap walker state
     */
    public void onDataSetChanged(HeapWalkerState state) {}
}
