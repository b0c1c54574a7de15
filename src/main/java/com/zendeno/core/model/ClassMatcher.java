/*
 * Identifies a class of a heap snapshot by id, optionally with its subclasses. It writes both
 * values to a message stream, labels them from a class map, and compares by both values.
 */
package com.zendeno.core.model;

import com.zendeno.core.comm.MessageOutput;
import com.zendeno.core.util.collections.primitive.LongObjectMap;

import java.io.IOException;

/**
 * Selects one class of a heap snapshot by its id, with or without its subclasses.
 */
public class ClassMatcher {
    private final long classId;
    private final boolean subclasses;

    public ClassMatcher(long classId, boolean subclasses) {
        this.classId = classId;
        this.subclasses = subclasses;
    }

    public void write(MessageOutput out) throws IOException {
        out.writeId(classId);
        out.writeBoolean(subclasses);
    }

    public String toDisplayString(LongObjectMap<InstanceDataItem> classes) {
        InstanceDataItem item = classes == null ? null : classes.get(classId);
        String name = item == null ? "class #" + classId : item.getName();
        // When the id is not in the map, or the map is null, the label falls back to the id, e.g.
        // "class #42 and subclasses".
        return subclasses ? name + " and subclasses" : name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ClassMatcher && ((ClassMatcher) o).classId == classId && ((ClassMatcher) o).subclasses == subclasses;
    }

    @Override
    public int hashCode() {
        // Equal matchers hash equal: the id's low 32 bits times two plus one bit for subclasses,
        // e.g. id 5 with subclasses gives 11.
        return (int) classId * 2 + (subclasses ? 1 : 0);
    }
}
