package com.zendeno.frontend.ui.graph.panel;

import com.zendeno.frontend.components.graph.actions.GraphAction;

/**
 * Hides the incoming or outgoing edges of the selected node and what is no longer connected.
 */
public class HideEdgesAction extends GraphAction {
    private final boolean incoming;
    private final boolean outgoing;

    public HideEdgesAction(String name, boolean incoming, boolean outgoing) {
        super();
        putValue(NAME, name);
        this.incoming = incoming;
        this.outgoing = outgoing;
    }

    public boolean hidesIncoming() {
        return incoming;
    }

    public boolean hidesOutgoing() {
        return outgoing;
    }
}
