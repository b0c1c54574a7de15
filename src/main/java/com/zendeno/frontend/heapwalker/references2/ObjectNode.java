/*
 * Tree node for the selected heap object itself, typed by its class object and hosted by the
 * ReferencesView passed in. Placeholder handling is inherited unchanged, so a non-null session
 * always gets a placeholder child.
 */
package com.zendeno.frontend.heapwalker.references2;

import com.zendeno.core.model.InstanceDataItem;
import com.zendeno.core.heap.Session;
import com.zendeno.frontend.heapwalker.selection.SelectionStepsPanel;
import com.zendeno.frontend.heap.view.ReferencesView;

public class ObjectNode extends HeapObjectNode {
    private ReferencesView heapWalker;

    public ObjectNode(Session session, ReferencesView heapWalker) {
        super(session);
        this.heapWalker = heapWalker;
    }

    public InstanceDataItem getType() {
        return getTarget().getClassObject();
    }

    @Override
    protected SelectionStepsPanel getHost() {
        return heapWalker;
    }

    @Override
    protected boolean isHighlighted() {
        return false;
    }

    public String getKind() {
        return "object";
    }

}
