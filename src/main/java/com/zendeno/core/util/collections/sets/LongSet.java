/*
 * Set of primitive longs; add returns whether the value was new.
 */
package com.zendeno.core.util.collections.sets;

import com.zendeno.core.util.collections.LongIterator;

public interface LongSet {
    boolean add(long value);

    boolean contains(long value);

    int size();

    LongIterator iterator();
}
