package com.zendeno.core.comm.data;

import com.zendeno.core.heap.Session;
import com.zendeno.core.model.InstanceDataItem;
import com.zendeno.core.util.collections.maps.LongMap;

/**
 * One object with its values, and the classes to describe them; null when it could not be read.
 */
public class SingleItemData extends ResultData {
    private final Session item;
    private final LongMap<InstanceDataItem> classes;

    public SingleItemData(Session item, LongMap<InstanceDataItem> classes) {
        this.item = item;
        this.classes = classes;
    }

    public Session getItem() {
        return item;
    }

    public LongMap<InstanceDataItem> getClasses() {
        return classes;
    }
}
