/*
 * LongMap backed by a LinkedHashMap with boxed keys; put returns the previous value or null, and
 * values is a live view in insertion order.
 */
package com.zendeno.core.util.collections.maps;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Values come back in insertion order.
 */
public class LongHashMap<V> implements LongMap<V> {
    protected final Map<Long, V> map = new LinkedHashMap<Long, V>();

    @Override
    public V get(long key) {
        return map.get(key);
    }

    @Override
    public V put(long key, V value) {
        return map.put(key, value);
    }

    @Override
    public Collection<V> values() {
        return map.values();
    }
}
