/*
 * Swing action labelled for showing all incoming references; when fired, it calls collapseAll on
 * the IncomingPanel it was given.
 */
package com.zendeno.frontend.reference.actions;

import com.common.ui.actions.BaseAction;
import com.zendeno.frontend.heapwalker.references2.IncomingPanel;
import com.zendeno.frontend.IconLoader;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public class ShowIncomingAction extends BaseAction {
    /**
     * The icon is loaded once when the class initializes and is shared by every instance.
     */
    private static final Icon incomingIcon = IconLoader.load("incoming_single_path_16.png");

    private IncomingPanel handler;

    public ShowIncomingAction(IncomingPanel handler) {
        this.handler = handler;

        // These keys equal Swing's Action.NAME, SHORT_DESCRIPTION and SMALL_ICON constants, which
        // buttons and menu items read for their label, tooltip and icon.
        putValue("Name", "Show All Incoming References");
        putValue("ShortDescription", "Show all incoming references on the selected levels");
        putValue("SmallIcon", incomingIcon);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        handler.collapseAll();
    }
}
