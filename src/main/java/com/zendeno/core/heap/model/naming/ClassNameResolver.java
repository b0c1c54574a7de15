package com.zendeno.core.heap.model.naming;

/**
 * Gives the name under which a class is shown.
 */
public interface ClassNameResolver<T> {
    String getName(T classItem);
}
