package com.zendeno.core.heap;

import com.zendeno.core.heapdump.HeapRecord;
import com.zendeno.core.heapdump.index.DataIndex;
import com.zendeno.core.model.HeapNode;
import com.zendeno.core.model.InstanceDataItem;
import com.zendeno.core.model.RecordType;

/**
 * One object of a heap snapshot. While a dump is parsed the object id is the raw id from the
 * dump; items handed out by the snapshot carry the object index instead. The size is the shallow
 * size, setSize stores the retained size.
 */
public abstract class Session implements HeapRecord, HeapNode, Cloneable {
    protected long objectId;
    protected long rawId;
    protected RecordType type;
    protected InstanceDataItem dataItem;
    protected int size;
    protected long retainedSize = -1;
    protected DataIndex dataIndex;
    private String label;
    private int incomingCount;

    protected Session(RecordType type, InstanceDataItem dataItem, long objectId, long rawId, int size) {
        this.type = type;
        this.dataItem = dataItem;
        this.objectId = objectId;
        this.rawId = rawId;
        this.size = size;
    }

    public long getObjectId() {
        return objectId;
    }

    public long getId() {
        return objectId;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public long getRawId() {
        return rawId;
    }

    @Override
    public RecordType getType() {
        return type;
    }

    @Override
    public InstanceDataItem getDataItem() {
        return dataItem;
    }

    @Override
    public long getClassId() {
        return dataItem == null ? 0 : dataItem.getId();
    }

    @Override
    public int getSize() {
        return size;
    }

    public void setSize(long retainedSize) {
        this.retainedSize = retainedSize;
    }

    /**
     * -1 while no retained size is known.
     */
    public long getRetainedSize() {
        return retainedSize;
    }

    public void setDataIndex(DataIndex dataIndex) {
        this.dataIndex = dataIndex;
    }

    public void setEntryIndex(int index) {
        this.objectId = index;
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }

    public RecordType getKind() {
        return type;
    }

    public InstanceDataItem getClassObject() {
        return dataItem;
    }

    public InstanceDataItem getClassInfo() {
        return dataItem;
    }

    /**
     * The class that declares the fields a reference of this object names.
     */
    public InstanceDataItem getInstanceData(ReferenceInfo reference) {
        return dataItem;
    }

    public String getClassName(boolean full) {
        String name = dataItem == null ? type.getName() : dataItem.getName();
        return full ? name : name.substring(name.lastIndexOf('.') + 1);
    }

    public String getSimpleName() {
        return getClassName(false);
    }

    public String getDisplayName(boolean full) {
        return getClassName(full);
    }

    public String toDisplayString(boolean full) {
        return getClassName(full);
    }

    public String formatLabel(boolean full) {
        return getClassName(full);
    }

    public long getShallowSize() {
        return size;
    }

    /**
     * Heap snapshots record no allocation times; 0 means none.
     */
    public int getAllocationTime() {
        return 0;
    }

    public int getIncomingCount() {
        return incomingCount;
    }

    public void setIncomingCount(int incomingCount) {
        this.incomingCount = incomingCount;
    }

    /**
     * Strings carry a text that views show beside the object.
     */
    public boolean hasLabel() {
        return dataItem != null && "java.lang.String".equals(dataItem.getName());
    }

    public boolean hasNodeLabel() {
        return hasLabel();
    }

    public boolean hasDetails() {
        return hasLabel();
    }

    /**
     * Primitive arrays hold no references.
     */
    public boolean hasOutgoing() {
        return !type.isPrimitiveArray();
    }

    public boolean isDetached() {
        return !hasOutgoing();
    }

    public String getFieldName(ReferenceInfo reference) {
        return reference.getFieldName();
    }

    /**
     * How an incoming reference held by this object reads: field and class.
     */
    public DisplayName describeReference(ReferenceInfo reference, boolean compact) {
        return new DisplayName(reference.getFieldName() + " of " + getClassName(!compact));
    }

    /**
     * How an outgoing reference of this object reads: its field, with the holder's class when the
     * full path is asked for.
     */
    public DisplayName describeDetailed(ReferenceInfo reference, boolean fullPath, boolean percentShown) {
        return new DisplayName(fullPath ? getClassName(true) + "." + reference.getFieldName() : reference.getFieldName());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Session && ((Session)o).objectId == objectId;
    }

    @Override
    public int hashCode() {
        return (int)(objectId ^ (objectId >>> 32));
    }

    @Override
    public String toString() {
        return (dataItem == null ? type.toString() : dataItem.getName()) + " [" + objectId + "]";
    }
}
