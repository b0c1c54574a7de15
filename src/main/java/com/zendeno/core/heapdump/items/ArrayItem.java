package com.zendeno.core.heapdump.items;

import com.zendeno.core.heap.Session;
import com.zendeno.core.heapdump.AbstractHeapSnapshot;
import com.zendeno.core.heapdump.EntryVisitor;
import com.zendeno.core.heapdump.RawRecord;
import com.zendeno.core.model.InstanceDataItem;
import com.zendeno.core.model.RecordType;
import com.zendeno.core.util.collections.maps.LongMap;

import java.io.IOException;

/**
 * An array. Its values are a primitive array, or for object arrays a long[] of raw ids while
 * parsing and of object indices (-1 for null) once loaded; null when they were not loaded.
 */
public class ArrayItem extends Session {
    private final int length;
    private Object values;

    public ArrayItem(InstanceDataItem dataItem, RecordType type, long rawId, int size, int length, Object values) {
        super(type, dataItem, rawId, rawId, size);
        this.length = length;
        this.values = values;
    }

    /**
     * Without values; includeValues tells whether the snapshot keeps them at all.
     */
    public ArrayItem(LongMap<InstanceDataItem> classes, RawRecord record, boolean includeValues) {
        super(record.getType(), record.getDataItem(), record.getObjectId(), record.getRawId(), record.getSize());
        this.length = record.getLength();
    }

    /**
     * An object array with its elements read from the stored references.
     */
    public ArrayItem(LongMap<InstanceDataItem> classes, RawRecord record, AbstractHeapSnapshot snapshot) throws IOException {
        this(classes, record, true);
        final long[] elements = new long[length];
        snapshot.forEachReference((int)objectId, new EntryVisitor() {
            private int slot;

            @Override
            public boolean accept(RawRecord record) {
                return true;
            }

            @Override
            public void visit(int valueIndex, int field, boolean isClassRef) {
                elements[slot++] = valueIndex;
            }
        });
        values = elements;
    }

    public int getLength() {
        return length;
    }

    public Object getValues() {
        return values;
    }
}
