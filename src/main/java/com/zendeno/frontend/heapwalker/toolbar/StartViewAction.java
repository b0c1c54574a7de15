/*
 * Toolbar action that sends the heap walker navigator to its start view. Per its description, that
 * is the classes view with all heap objects as the current set. It starts disabled and keeps the
 * navigator it was built with.
 */
package com.zendeno.frontend.heapwalker.toolbar;

import com.common.gui.action.BaseAction;
import com.zendeno.frontend.IconLoader;
import com.zendeno.frontend.heapwalker.view.HeapWalkerNavigator;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public class StartViewAction extends BaseAction {
    
    private static final Icon homeSmallIcon = IconLoader.load("home_16.png");
    private static final Icon homeLargeIcon = IconLoader.load("home_24.png");
    
    private HeapWalkerNavigator walker;

    public StartViewAction(HeapWalkerNavigator walker) {
        this.walker = walker;
        putValue(BaseAction.NAME, "Heap Walker Start View");
        putValue(BaseAction.SHORT_DESCRIPTION, 
                "Go to to the classes view of the heap walker " 
                + "and set the current object set to all objects on the heap");
        putValue(BaseAction.SMALL_ICON, homeSmallIcon);
        putValue("largeIcon", homeLargeIcon);
        // A two-string toolbar label, matching the selection and snapshot actions.
        putValue("toolbarText", new String[] { "Go To", "Start" });
        setEnabled(false);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // All the work is left to the navigator.
        walker.goToStart();
    }

}
