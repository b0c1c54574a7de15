package com.zendeno.core.model;

/**
 * Kinds of references between heap objects, followed by the kinds of GC roots.
 */
public enum ReferenceKind {
    INSTANCE_FIELD,
    CLASS_ARRAY_CONTENT,
    STATIC_FIELD,
    CONSTANT,
    INTERFACES,
    CLASS_LOADER,
    ROOT_UNKNOWN,
    ROOT_JNI_GLOBAL,
    ROOT_JNI_LOCAL,
    ROOT_JAVA_FRAME,
    ROOT_NATIVE_STACK,
    ROOT_STICKY_CLASS,
    ROOT_THREAD_BLOCK,
    ROOT_MONITOR_USED,
    ROOT_THREAD_OBJECT
}
