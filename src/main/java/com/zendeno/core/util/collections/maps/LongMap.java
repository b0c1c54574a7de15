/*
 * Map from primitive long keys to objects: get, put, values.
 */
package com.zendeno.core.util.collections.maps;

import java.util.Collection;

public interface LongMap<V> {
    V get(long key);

    V put(long key, V value);

    Collection<V> values();
}
