package com.zendeno.core.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The content of one heap object: for an instance the values of its fields, for an array its
 * elements.
 */
public class Session {
    private final boolean valid;
    private final ValueKind kind;
    private final FieldInfo.List fieldList = new FieldInfo.List();
    private final List<Object> values = new ArrayList<Object>();

    public Session(boolean valid, ValueKind kind) {
        this.valid = valid;
        this.kind = kind;
    }

    public boolean isValid() {
        return valid;
    }

    public ValueKind getKind() {
        return kind;
    }

    public FieldInfo.List getFieldList() {
        return fieldList;
    }

    public List<Object> getValues() {
        return values;
    }
}
