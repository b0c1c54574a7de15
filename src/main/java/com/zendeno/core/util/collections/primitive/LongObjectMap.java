/*
 * Long-keyed map that also reports its size and iterates its entries.
 */
package com.zendeno.core.util.collections.primitive;

public interface LongObjectMap<V> {
    V get(long key);

    V put(long key, V value);

    int size();

    LongObjectIterator<V> iterator();
}
