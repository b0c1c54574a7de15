package com.zendeno.core.model;

import com.zendeno.core.heap.model.naming.ClassNameResolver;

/**
 * A row of a class histogram, a class or a package, with the number and the shallow size of its
 * instances.
 */
public abstract class BaseEntry {
    private int instanceCount;
    private long size;

    public abstract String getDisplayName(ClassNameResolver<InstanceDataItem> resolver);

    public int getInstanceCount() {
        return instanceCount;
    }

    public long getSize() {
        return size;
    }

    protected void add(int count, long size) {
        instanceCount += count;
        this.size += size;
    }
}
