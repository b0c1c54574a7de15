/*
 * Toolbar action that moves the heap walker navigator one step forward in its browsing history. It
 * keeps the navigator it was built with and starts disabled, and nothing in this class enables it
 * again.
 */
package com.zendeno.frontend.heapwalker.toolbar;

import com.common.gui.action.BaseAction;
import com.zendeno.frontend.IconLoader;
import com.zendeno.frontend.heapwalker.view.HeapWalkerNavigator;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public class ForwardAction extends BaseAction {

    private static final Icon forwardSmallIcon = IconLoader.load("browser_forward_16.png");
    private static final Icon forwardLargeIcon = IconLoader.load("browser_forward_24.png");
    
    private HeapWalkerNavigator navigator;

    public ForwardAction(HeapWalkerNavigator navigator) {
        this.navigator = navigator;
        putValue(BaseAction.NAME, "Forward");
        putValue(BaseAction.SHORT_DESCRIPTION, 
                "Go one step forward in the heap walker browsing history");
        putValue(BaseAction.SMALL_ICON, forwardSmallIcon);
        putValue("largeIcon", forwardLargeIcon);
        // "largeIcon" and "toolbarText" are extra keys beside the standard Action keys. They hold
        // the larger icon and the single-string toolbar label.
        putValue("toolbarText", "Forward");
        setEnabled(false);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        navigator.goForward();
    }
    
    
}
