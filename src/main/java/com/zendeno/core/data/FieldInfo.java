package com.zendeno.core.data;

import java.util.ArrayList;

/**
 * A field of a class; a FieldInfo.List holds the fields of a class in order.
 */
public class FieldInfo {
    private final String name;

    public FieldInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public static class List {
        private final ArrayList<FieldInfo> fields = new ArrayList<FieldInfo>();

        public ArrayList<FieldInfo> getFields() {
            return fields;
        }
    }
}
