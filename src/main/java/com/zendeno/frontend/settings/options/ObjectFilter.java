/*
 * Lists three object sets, each with a label and a lowercase value that serves as both getValue
 * and getCode; fromValue maps a value back to its constant.
 */
package com.zendeno.frontend.settings.options;

import com.common.base.util.CodedOption;
import com.zendeno.core.comm.commands.CodedEnum;

public enum ObjectFilter
    implements CodedEnum, CodedOption<ObjectFilter>
{
    ALL_OBJECTS("All objects", "all"),
    RECORDED_OBJECTS("Recorded objects", "recorded"),
    HEAP_SNAPSHOT("Heap snapshot objects", "heapwalker");

    /**
     * A null value yields ALL_OBJECTS, while an unknown string such as "heap" yields null, so
     * callers must handle null; "recorded" gives RECORDED_OBJECTS.
     */
    public static ObjectFilter fromValue(String value) {
        if (value == null) {
            return ALL_OBJECTS;
        }
        for (ObjectFilter filter : values()) {
            if (filter.getValue().equals(value)) {
                return filter;
            }
        }
        return null;
    }

    ObjectFilter(String label, String value) {
        this.label = label;
        this.value = value;
    }

    private String label;
    private String value;

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return label;
    }

    @Override
    public String getCode() {
        return value;
    }

    @Override
    public ObjectFilter[] getValues() {
        return values();
    }
}
