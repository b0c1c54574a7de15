/*
 * Pairs a class id with its live instance count; both are fixed when built and only read back
 * through the getters.
 */
package com.zendeno.core.data;

/**
 * The live instances of one class.
 */
public class ProfilingEntry {
    private final long classId;
    private final long instanceCount;

    public ProfilingEntry(long classId, long instanceCount) {
        this.classId = classId;
        this.instanceCount = instanceCount;
    }

    public long getClassId() {
        return classId;
    }

    public long getInstanceCount() {
        return instanceCount;
    }
}
