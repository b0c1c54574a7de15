package com.zendeno.frontend.components.graph.actions;

import com.zendeno.frontend.ui.graph.panel.ExpandAction;

/**
 * Shows the references of the selected object in the graph.
 */
public class ShowReferencesAction extends ExpandAction {
    public ShowReferencesAction(boolean incoming, boolean outgoing) {
        super(incoming, outgoing);
    }
}
