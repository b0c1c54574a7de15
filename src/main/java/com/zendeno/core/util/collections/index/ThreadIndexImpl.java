/*
 * Looks ids up in a HashMap with boxed keys; an unknown id gives null.
 */
package com.zendeno.core.util.collections.index;

import java.util.HashMap;
import java.util.Map;

public class ThreadIndexImpl<T> implements ThreadIndex<T> {
    private final Map<Long, T> values = new HashMap<Long, T>();

    public T get(long threadId) {
        return values.get(threadId);
    }
}
