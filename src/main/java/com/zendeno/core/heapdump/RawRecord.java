/*
 * Reads and writes the fixed-size head of each object's record. writeRecord emits the fields in
 * exactly the order loadFrom reads them back, so the two must change together. A RawRecord is
 * reused by calling loadFrom with another object index, and every getter then reflects that
 * object.
 */
package com.zendeno.core.heapdump;

import com.zendeno.core.comm.internal.AnalysisOutputStream;
import com.zendeno.core.heap.Session;
import com.zendeno.core.heapdump.index.DataIndex;
import com.zendeno.core.heapdump.items.ArrayItem;
import com.zendeno.core.model.InstanceDataItem;
import com.zendeno.core.model.RecordType;

import java.io.IOException;

/**
 * The record of one object in outgoing.dat: its offset in the dump (8 or 4 bytes after the dump's
 * pointer width), kind, class id, shallow size, raw id and array length. Its reference list
 * follows it.
 */
public class RawRecord implements HeapRecord {
    private RecordType type;
    private InstanceDataItem dataItem;
    private int size;
    private long rawId;
    private int length;
    private int objectIndex;

    public void loadFrom(AbstractHeapSnapshot snapshot, DataIndex index, int objectIndex) throws IOException {
        // The object counter holds where this object's record starts; the leading offset field is
        // skipped, and its width must match the one writeRecord chose for the same pointer width.
        index.seek(snapshot.getObjectCounter(objectIndex).getOffset());
        index.skip(snapshot.getIndex().getPointerWidth() == 8 ? 8 : 4);
        type = RecordType.values()[index.readUnsignedByte()];
        long classId = index.readLong();
        // A class id of 0 leaves no class item, so getClassId again returns 0.
        dataItem = classId == 0 ? null : snapshot.getInstanceItems().get(classId);
        size = index.readInt();
        rawId = index.readLong();
        length = index.readInt();
        this.objectIndex = objectIndex;
    }

    public static void writeRecord(Session item, AnalysisOutputStream out, AbstractHeapSnapshot snapshot, long offset) throws IOException {
        if (snapshot.getIndex().getPointerWidth() == 8) {
            out.writeLong(offset);
        } else {
            out.writeInt((int)offset);
        }
        out.writeByte(item.getType().ordinal());
        out.writeLong(item.getClassId());
        out.writeInt(item.getSize());
        out.writeLong(item.getRawId());
        // Non-array items store a length of 0.
        out.writeInt(item instanceof ArrayItem ? ((ArrayItem)item).getLength() : 0);
    }

    /**
     * The object index.
     */
    public long getObjectId() {
        // Stays 0 until loadFrom has been called.
        return objectIndex;
    }

    @Override
    public InstanceDataItem getDataItem() {
        return dataItem;
    }

    @Override
    public RecordType getType() {
        return type;
    }

    @Override
    public int getSize() {
        return size;
    }

    @Override
    public long getRawId() {
        return rawId;
    }

    @Override
    public long getClassId() {
        return dataItem == null ? 0 : dataItem.getId();
    }

    public int getLength() {
        return length;
    }
}
