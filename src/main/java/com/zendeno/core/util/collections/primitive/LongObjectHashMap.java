/*
 * Adds size and an entry iterator to LongHashMap over the same insertion-ordered map, so entries
 * come back in the order their keys were first put.
 */
package com.zendeno.core.util.collections.primitive;

import com.zendeno.core.util.collections.maps.LongHashMap;

import java.util.Iterator;
import java.util.Map;

public class LongObjectHashMap<V> extends LongHashMap<V> implements LongObjectMap<V> {
    @Override
    public int size() {
        return map.size();
    }

    @Override
    public LongObjectIterator<V> iterator() {
        // Wraps the entry set's iterator: advance must be called before key or value, which then
        // describe that entry until the next advance.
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
