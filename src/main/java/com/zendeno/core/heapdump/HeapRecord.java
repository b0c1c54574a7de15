package com.zendeno.core.heapdump;

import com.zendeno.core.model.InstanceDataItem;
import com.zendeno.core.model.RecordType;

/**
 * What the engine knows of every object: class, kind, shallow size and the id in the dump.
 */
public interface HeapRecord {
    InstanceDataItem getDataItem();

    RecordType getType();

    int getSize();

    long getRawId();

    /**
     * The registry id of the class, 0 for none.
     */
    long getClassId();
}
