package com.zendeno.frontend.heapwalker.references;

import com.zendeno.core.model.ObjectReference;
import com.zendeno.core.model.Session;

public class ObjectReferencePair
{
    private Session object;
    private ObjectReference reference;

    public ObjectReferencePair(Session object, ObjectReference reference)
    {
        this.object = object;
        this.reference = reference;
    }

    public Session getObject()
    {
        return object;
    }

    public ObjectReference getReference()
    {
        return reference;
    }

    public boolean isEmpty()
    {
        // Empty only when both parts are null; a pair with just one of them set is not empty.
        return object == null && reference == null;
    }
}
