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

    @Override
    public String toString() {
        return (dataItem == null ? type.toString() : dataItem.getName()) + " [" + objectId + "]";
    }
}
