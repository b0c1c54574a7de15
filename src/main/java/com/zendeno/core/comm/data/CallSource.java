/*
 * Holds one map from class id to InstanceDataItem, created once; getInstanceMap returns that same
 * map, so callers fill and read it in place.
 */
package com.zendeno.core.comm.data;

import com.zendeno.core.model.InstanceDataItem;
import com.zendeno.core.util.collections.maps.LongHashMap;
import com.zendeno.core.util.collections.maps.LongMap;

/**
 * The classes a session knows, by id.
 */
public class CallSource {
    private final LongMap<InstanceDataItem> instanceMap = new LongHashMap<InstanceDataItem>();

    public LongMap<InstanceDataItem> getInstanceMap() {
        return instanceMap;
    }
}
