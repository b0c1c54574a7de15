package com.zendeno.core.heap;

import com.zendeno.core.model.InstanceDataItem;
import com.zendeno.core.model.Reference;
import com.zendeno.core.model.ReferenceKind;

import java.util.Map;

/**
 * A row of cumulated references: the objects of one class reached through one kind of
 * reference and field (-1 when the kind has no field), with their count and shallow size. As a
 * Reference it selects its group again: the class id as source, the field as target.
 */
public class HeapObject implements Reference {
    private final InstanceDataItem classItem;
    private final ReferenceKind referenceKind;
    private final int field;
    private final String fieldName;
    private int count;
    private long size;

    public HeapObject(InstanceDataItem classItem, ReferenceKind referenceKind, int field, String fieldName) {
        this.classItem = classItem;
        this.referenceKind = referenceKind;
        this.field = field;
        this.fieldName = fieldName;
    }

    public void add(int objectSize) {
        count++;
        size += objectSize;
    }

    @Override
    public long getSourceId() {
        return classItem == null ? 0 : classItem.getId();
    }

    @Override
    public long getTargetId() {
        return field;
    }

    @Override
    public ReferenceKind getKind() {
        return referenceKind;
    }

    public String getFieldName() {
        return fieldName;
    }

    public int getCount() {
        return count;
    }

    public long getSize() {
        return size;
    }

    /**
     * The same class, kind and field: the group stands for the same references.
     */
    public boolean matches(HeapObject other) {
        return classItem == other.classItem && referenceKind == other.referenceKind && field == other.field;
    }

    public DisplayName describe(boolean fullNames, int precision) {
        if (classItem == null) {
            return new DisplayName(fieldName);
        }
        String name = classItem.getName();
        if (!fullNames) {
            name = name.substring(name.lastIndexOf('.') + 1);
        }
        return new DisplayName(field < 0 ? name : name + "." + fieldName);
    }

    public void addAttributes(Map<String, String> attributes, boolean fullNames, int precision) {
        attributes.put("name", describe(fullNames, precision).getLabel());
        attributes.put("kind", referenceKind.name().toLowerCase());
        attributes.put("objectCount", String.valueOf(count));
        attributes.put("size", String.valueOf(size));
    }

    public InstanceDataItem toInstanceData(boolean fullNames) {
        return classItem;
    }

    @Override
    public String toString() {
        return (classItem == null ? "?" : classItem.getName()) + "." + fieldName + " x" + count;
    }
}
