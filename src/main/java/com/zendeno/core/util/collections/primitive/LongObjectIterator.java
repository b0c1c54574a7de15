package com.zendeno.core.util.collections.primitive;

/**
 * advance moves to the next entry, after which key and value describe it.
 */
public interface LongObjectIterator<V> {
    boolean hasNext();

    void advance();

    long key();

    V value();
}
