package com.zendeno.core.model;

import com.zendeno.core.comm.MessageOutput;
import com.zendeno.core.util.collections.primitive.LongObjectMap;

import java.io.IOException;

/**
 * Matches the instances of one class, given by its id.
 */
public class ClassMatcher {
    private final long classId;

    public ClassMatcher(long classId) {
        this.classId = classId;
    }

    public void write(MessageOutput out) throws IOException {
        out.writeId(classId);
    }

    public String toDisplayString(LongObjectMap<InstanceDataItem> classes) {
        InstanceDataItem item = classes.get(classId);
        return item != null ? item.getName() : "class " + classId;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ClassMatcher && ((ClassMatcher)o).classId == classId;
    }

    @Override
    public int hashCode() {
        return (int)(classId ^ (classId >>> 32));
    }
}
