/*
 * Holds a heap object together with a reference; no setters exist, so both stay as given. isEmpty
 * is true only when both are null, so a pair with just one part is not empty.
 */
package com.zendeno.frontend.heapwalker.references;

import com.zendeno.core.heap.ReferenceInfo;
import com.zendeno.core.heap.Session;

public class ObjectReferencePair
{
    private Session object;
    private ReferenceInfo reference;

    public ObjectReferencePair(Session object, ReferenceInfo reference)
    {
        this.object = object;
        this.reference = reference;
    }

    public Session getObject()
    {
        return object;
    }

    public ReferenceInfo getReference()
    {
        return reference;
    }

    public boolean isEmpty()
    {
        return object == null && reference == null;
    }
}
