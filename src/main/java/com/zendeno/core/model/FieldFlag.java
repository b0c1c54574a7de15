package com.zendeno.core.model;

/**
 * A field of a class: its name and HPROF basic type (2 object, 4 boolean, 5 char, 6 float,
 * 7 double, 8 byte, 9 short, 10 int, 11 long).
 */
public class FieldFlag {
    public static final int OBJECT = 2;

    private final String name;
    private final int type;

    public FieldFlag(String name, int type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    /**
     * True for fields that hold a reference: their values are the ones stored in the reference
     * lists, so the reference readers skip the other fields.
     */
    public boolean isStatic() {
        return type == OBJECT;
    }
}
