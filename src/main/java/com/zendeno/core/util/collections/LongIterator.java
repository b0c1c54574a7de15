/*
 * Iterates primitive longs without boxing; call hasNext before each next.
 */
package com.zendeno.core.util.collections;

public interface LongIterator {
    boolean hasNext();

    long next();
}
