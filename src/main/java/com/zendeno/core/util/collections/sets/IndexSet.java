/*
 * Set of int indices; add returns whether the index was new.
 */
package com.zendeno.core.util.collections.sets;

public interface IndexSet {
    boolean add(int index);

    boolean contains(int index);
}
