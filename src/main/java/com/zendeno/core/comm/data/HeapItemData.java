package com.zendeno.core.comm.data;

import com.zendeno.core.heap.Session;
import com.zendeno.core.model.InstanceDataItem;
import com.zendeno.core.util.collections.maps.LongMap;

/**
 * The object at a client's cursor over a data set; null at the end of the set.
 */
public class HeapItemData extends SingleItemData {
    public HeapItemData(Session item, LongMap<InstanceDataItem> classes) {
        super(item, classes);
    }
}
