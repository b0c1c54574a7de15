package com.zendeno.core.util.collections.primitive;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class LongObjectHashMap<V> implements LongObjectMap<V> {
    private final Map<Long, V> map = new LinkedHashMap<Long, V>();

    @Override
    public V get(long key) {
        return map.get(key);
    }

    @Override
    public V put(long key, V value) {
        return map.put(key, value);
    }

    @Override
    public int size() {
        return map.size();
    }

    @Override
    public LongObjectIterator<V> iterator() {
        final Iterator<Map.Entry<Long, V>> it = map.entrySet().iterator();
        return new LongObjectIterator<V>() {
            private Map.Entry<Long, V> entry;

            @Override
            public boolean hasNext() {
                return it.hasNext();
            }

            @Override
            public void advance() {
                entry = it.next();
            }

            @Override
            public long key() {
                return entry.getKey();
            }

            @Override
            public V value() {
                return entry.getValue();
            }
        };
    }
}
