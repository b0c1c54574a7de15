package com.zendeno.core.data;

/**
 * Whether a heap object is an instance of a class or an array.
 */
public enum ValueKind {
    INSTANCE_OF_CLASS, ARRAY
}
