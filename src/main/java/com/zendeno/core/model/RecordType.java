package com.zendeno.core.model;

public enum RecordType {
    INSTANCE_OF_CLASS,
    CONCRETE_CLASS,
    OBJECT_ARRAY,
    BOOLEAN_ARRAY,
    CHAR_ARRAY,
    FLOAT_ARRAY,
    DOUBLE_ARRAY,
    BYTE_ARRAY,
    SHORT_ARRAY,
    INT_ARRAY,
    LONG_ARRAY;

    /**
     * True for primitive arrays: they hold no references, so a walk ends at them.
     */
    public boolean isPrimitiveArray() {
        return ordinal() > OBJECT_ARRAY.ordinal();
    }

    public String getName() {
        return name().toLowerCase().replace('_', ' ');
    }
}
