package com.zendeno.core.heapdump;

import com.zendeno.core.heap.Session;
import com.zendeno.core.model.InstanceDataItem;
import com.zendeno.core.util.collections.maps.LongMap;

import java.io.IOException;

/**
 * Reads the object at the current position of the snapshot's dump index, reporting its
 * references to the sink when one is given. With returnPosition the index stays after the
 * object, otherwise it is set back.
 */
public interface ItemReader {
    Session read(AbstractHeapSnapshot snapshot, LongMap<InstanceDataItem> classes, ReferenceSink sink, boolean returnPosition)
        throws IOException;
}
