package com.zendeno.core.util.collections.index;

/**
 * Finds the data of a thread by the thread's id.
 */
public interface ThreadIndex<T> {

    T get(long threadId);
}
