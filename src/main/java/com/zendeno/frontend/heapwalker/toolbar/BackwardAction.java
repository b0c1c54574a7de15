/*
 * Toolbar action that moves the heap walker navigator one step back in its browsing history. It
 * keeps the navigator it was built with and starts disabled, and nothing in this class enables it
 * again.
 */
package com.zendeno.frontend.heapwalker.toolbar;

import com.common.gui.action.BaseAction;
import com.zendeno.frontend.IconLoader;
import com.zendeno.frontend.heapwalker.view.HeapWalkerNavigator;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public class BackwardAction extends BaseAction {

    private static final Icon backwardSmallIcon = IconLoader.load("browser_backward_16.png");
    private static final Icon backwardLargeIcon = IconLoader.load("browser_backward_24.png");
    
    private HeapWalkerNavigator navigator;

    public BackwardAction(HeapWalkerNavigator navigator) {
        this.navigator = navigator;
        putValue(BaseAction.NAME, "Backward");
        putValue(BaseAction.SHORT_DESCRIPTION, 
                "Go one step backward in the heap walker browsing history");
        putValue(BaseAction.SMALL_ICON, backwardSmallIcon);
        // "largeIcon" and "toolbarText" are extra keys beside the standard Action keys. They hold
        // the larger icon and the label used on the toolbar.
        putValue("largeIcon", backwardLargeIcon);
        putValue("toolbarText", "Back");
        setEnabled(false);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        navigator.goBackward();
    }
    
    
}
