package com.zendeno.core.heapdump.items;

import com.zendeno.core.heap.Session;
import com.zendeno.core.heapdump.AbstractHeapSnapshot;
import com.zendeno.core.heapdump.RawRecord;
import com.zendeno.core.model.FieldFlag;
import com.zendeno.core.model.InstanceDataItem;
import com.zendeno.core.model.RecordType;
import com.zendeno.core.util.collections.maps.LongMap;

import java.util.ArrayList;
import java.util.List;

/**
 * An instance of a class. Its values follow the class's flag list: boxed primitives, and for
 * reference fields the raw id while parsing or the object index (null for none) once loaded.
 */
public class InstanceItem extends Session {
    private List<Object> values;

    public InstanceItem(InstanceDataItem dataItem, long rawId, int size, List<Object> values) {
        super(RecordType.INSTANCE_OF_CLASS, dataItem, rawId, rawId, size);
        this.values = values;
    }

    public InstanceItem(LongMap<InstanceDataItem> classes, RawRecord record) {
        super(record.getType(), record.getDataItem(), record.getObjectId(), record.getRawId(), record.getSize());
    }

    /**
     * Takes the field values of the item read from the dump, with references turned into
     * object indices.
     */
    public InstanceItem(LongMap<InstanceDataItem> classes, RawRecord record, AbstractHeapSnapshot snapshot, Session dumpItem) {
        this(classes, record);
        if (dumpItem instanceof InstanceItem && ((InstanceItem)dumpItem).values != null) {
            List<Object> raw = ((InstanceItem)dumpItem).values;
            List<FieldFlag> flags = dataItem.getFlagList();
            values = new ArrayList<Object>(raw.size());
            for (int i = 0; i < raw.size(); i++) {
                if (flags.get(i).isStatic()) {
                    int index = snapshot.getObjectStore().lookupIndex((Long)raw.get(i));
                    values.add(index < 0 ? null : Long.valueOf(index));
                } else {
                    values.add(raw.get(i));
                }
            }
        }
    }

    /**
     * Null when the values were not loaded.
     */
    public List<Object> getValues() {
        return values;
    }
}
