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
    ROOT_THREAD_OBJECT,
    UNKNOWN,
    INSTANCES;

    public boolean isRoot() {
        return ordinal() >= ROOT_UNKNOWN.ordinal() && ordinal() <= ROOT_THREAD_OBJECT.ordinal();
    }

    /**
     * Field and slot references carry a name of their own besides their kind.
     */
    public boolean isNamed() {
        return ordinal() <= CONSTANT.ordinal();
    }

    /**
     * Whether the reference leads to a class that can be shown.
     */
    public boolean isResolved() {
        return !isRoot() && this != UNKNOWN;
    }

    /**
     * A group of references can be followed further unless it is a GC root.
     */
    public boolean isExpandable() {
        return !isRoot();
    }

    public boolean isReferencable() {
        return isResolved();
    }
}
