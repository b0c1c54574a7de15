package com.zendeno.core.heap;

import com.zendeno.core.comm.data.ResultData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A tree of reference paths. The top node holds the object the paths start from; every child
 * holds the reference by which its object refers to the parent's object, up to a GC root.
 */
public class ReferenceChain extends ResultData {
    private final Session object;
    private final ReferenceInfo reference;
    private final List<ReferenceChain> children = new ArrayList<ReferenceChain>();

    public ReferenceChain(Session object, ReferenceInfo reference) {
        this.object = object;
        this.reference = reference;
    }

    public Session getObject() {
        return object;
    }

    /**
     * Null for the top node.
     */
    public ReferenceInfo getReference() {
        return reference;
    }

    public List<ReferenceChain> getChildren() {
        return children;
    }

    public Iterator<ReferenceChain> iterateChildren() {
        return children.iterator();
    }

    /**
     * The reference this node stands for, as the trees hold it.
     */
    public ReferenceInfo getUserObject() {
        return reference;
    }
}
