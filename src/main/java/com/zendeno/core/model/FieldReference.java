package com.zendeno.core.model;

import com.zendeno.core.heap.ReferenceInfo;
import com.zendeno.core.heap.Session;

/**
 * An outgoing reference: the source object's field or slot and the object it points to.
 */
public class FieldReference extends ReferenceInfo {
    private Session target;

    public FieldReference(Session source, ReferenceKind kind, int field) {
        super(kind, Long.valueOf(source.getId()), field, source);
    }

    public void setTarget(Session target) {
        this.target = target;
    }

    @Override
    public Session getObject() {
        return target;
    }
}
