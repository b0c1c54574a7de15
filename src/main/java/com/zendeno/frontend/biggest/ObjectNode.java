package com.zendeno.frontend.biggest;

import com.zendeno.core.heap.Session;
import com.zendeno.core.model.InstanceDataItem;
import com.zendeno.frontend.heapwalker.references2.HeapObjectNode;
import com.zendeno.frontend.heapwalker.selection.SelectionStepsPanel;

/**
 * A biggest object, or with no target the root of the biggest objects. Its children are loaded
 * when it is expanded.
 */
public class ObjectNode extends HeapObjectNode {
    private final ObjectTreeModel summary;

    public ObjectNode(Session target, ObjectTreeModel summary) {
        super(target);
        this.summary = summary;
    }

    public ObjectTreeModel getSummary() {
        return summary;
    }

    public InstanceDataItem getType() {
        return getTarget().getClassObject();
    }

    protected SelectionStepsPanel getHost() {
        return ((BiggestObjectsView)summary.getView()).getHeapWalker();
    }

    public String getKind() {
        return "object";
    }

    public String toString() {
        return getTarget() == null ? "" : getTarget().toDisplayString(true);
    }
}
