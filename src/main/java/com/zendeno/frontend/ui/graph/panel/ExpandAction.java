/*
 * Graph action that carries which edge directions of the selected node to show; both flags are
 * fixed at construction and either one or both may be set.
 */
package com.zendeno.frontend.ui.graph.panel;

import com.zendeno.frontend.components.graph.actions.GraphAction;

/**
 * Shows the incoming or outgoing edges of the selected node.
 */
public class ExpandAction extends GraphAction {
    private final boolean incoming;
    private final boolean outgoing;

    public ExpandAction(boolean incoming, boolean outgoing) {
        this.incoming = incoming;
        this.outgoing = outgoing;
    }

    public boolean expandsIncoming() {
        return incoming;
    }

    public boolean expandsOutgoing() {
        return outgoing;
    }
}
