package com.zendeno.core.heap;

import com.zendeno.core.model.ReferenceKind;

/**
 * A reference to or from a heap object: its kind, the id it carries (the referrer, or for GC
 * roots the root's own value), the field or slot number, and the object it belongs to.
 */
public class ReferenceInfo {
    private final ReferenceKind kind;
    private final Long id;
    private final int field;
    private final Session item;

    public ReferenceInfo(ReferenceKind kind, Long id, int field, Session item) {
        this.kind = kind;
        this.id = id;
        this.field = field;
        this.item = item;
    }

    public ReferenceKind getKind() {
        return kind;
    }

    public Long getId() {
        return id;
    }

    public int getField() {
        return field;
    }

    public Session getItem() {
        return item;
    }

    /**
     * The field name for field references, the slot for array contents, else the kind.
     */
    public String getFieldName() {
        if (kind == ReferenceKind.INSTANCE_FIELD) {
            return item.getDataItem().getFlagList().get(field).getName();
        } else if (kind == ReferenceKind.STATIC_FIELD) {
            return item.getDataItem().getFlags().get(field).getName();
        } else if (kind == ReferenceKind.CLASS_ARRAY_CONTENT) {
            return "[" + field + "]";
        }
        return kind.toString();
    }
}
