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

    public ReferenceKind getType() {
        return kind;
    }

    public ReferenceKind getReferenceType() {
        return kind;
    }

    public boolean isRoot() {
        return kind.isRoot();
    }

    /**
     * A GC root has no object that holds it.
     */
    public boolean isUnresolved() {
        return isRoot() || item == null;
    }

    /**
     * Roots stand as nodes of their own in a graph.
     */
    public boolean isStandalone() {
        return isRoot();
    }

    /**
     * The object that holds the reference, null for a GC root.
     */
    public Session getSession() {
        return isRoot() ? null : item;
    }

    public Session getTarget() {
        return getSession();
    }

    /**
     * The object this reference leads to from where it was asked: the holder of an incoming
     * reference, the referenced object of an outgoing one.
     */
    public Session getObject() {
        return getSession();
    }

    public boolean isWeak() {
        return item != null && item.getDataItem() != null && item.getDataItem().isSubclassOf("java.lang.ref.Reference");
    }

    public long getClassId() {
        return item == null ? 0 : item.getClassId();
    }

    /**
     * The kind in words, with the field name for named kinds; detailed adds the holder's class.
     */
    public DisplayName getLabel(boolean fullNames, boolean detailed) {
        String text = kind.name().toLowerCase().replace('_', ' ');
        if (kind.isNamed() && item != null) {
            text = getFieldName();
            if (detailed && getSession() != null) {
                String name = item.getDataItem() == null ? item.getType().getName() : item.getDataItem().getName();
                text += " of " + (fullNames ? name : name.substring(name.lastIndexOf('.') + 1));
            }
        }
        return new DisplayName(text);
    }

    public DisplayName formatWith(boolean fullNames, boolean detailed) {
        return getLabel(fullNames, detailed);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ReferenceInfo)) {
            return false;
        }
        ReferenceInfo other = (ReferenceInfo)o;
        return kind == other.kind && field == other.field && (id == null ? other.id == null : id.equals(other.id))
            && (getObject() == null ? other.getObject() == null : getObject().equals(other.getObject()));
    }

    @Override
    public int hashCode() {
        return kind.hashCode() * 31 + field;
    }
}
