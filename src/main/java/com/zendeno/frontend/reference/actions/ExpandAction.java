/*
 * Swing action that, when fired, asks the IncomingPanel given to its constructor to rebuild its
 * tree.
 */
package com.zendeno.frontend.reference.actions;

import com.common.ui.actions.BaseAction;
import com.zendeno.frontend.heapwalker.references2.IncomingPanel;
import com.zendeno.frontend.graph.retained.PathToRootActions;

import java.awt.event.ActionEvent;

public class ExpandAction extends BaseAction {
    private IncomingPanel handler;

    public ExpandAction(IncomingPanel handler) {
        this.handler = handler;
        // Any display properties come from PathToRootActions.configure; this constructor sets none
        // itself.
        PathToRootActions.configure(this);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        handler.refreshTree();
    }
}
