/*
 * Creates the core hash set of longs and the id buffer at a given capacity, so callers depend only
 * on these two factory methods.
 */
package com.zendeno.core.util.memory;

import com.zendeno.core.util.collections.buffers.IdBuffer;
import com.zendeno.core.util.collections.sets.LongHashSet;
import com.zendeno.core.util.collections.sets.LongSet;

public class CollectionFactory {
    public static LongSet createLongSet(int capacity) {
        return new LongHashSet(capacity);
    }

    public static IdBuffer createIdBuffer(int capacity) {
        return new IdBuffer(capacity);
    }
}
