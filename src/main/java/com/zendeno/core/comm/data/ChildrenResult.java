package com.zendeno.core.comm.data;

import com.zendeno.core.heap.HeapObject;

import java.util.ArrayList;

/**
 * Cumulated references of a data set: one row per class and field, biggest first.
 */
public class ChildrenResult extends ResultData {
    private final ArrayList<HeapObject> children;
    private final boolean incoming;

    public ChildrenResult(ArrayList<HeapObject> children, boolean incoming) {
        this.children = children;
        this.incoming = incoming;
    }

    public ArrayList<HeapObject> getChildren() {
        return children;
    }

    public boolean isIncoming() {
        return incoming;
    }
}
