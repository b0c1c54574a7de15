package com.zendeno.core.heap;

import com.zendeno.core.model.InstanceDataItem;
import com.zendeno.core.model.Reference;
import com.zendeno.core.model.ReferenceKind;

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

    public InstanceDataItem getClassItem() {
        return classItem;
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

    @Override
    public String toString() {
        return (classItem == null ? "?" : classItem.getName()) + "." + fieldName + " x" + count;
    }
}
