package com.zendeno.core.model;

import com.zendeno.core.comm.MessageOutput;
import com.zendeno.core.heap.model.naming.ClassNameResolver;

import java.io.IOException;

/**
 * One entry of a class filter: a kind of record and, for instances, the class id. As a row of
 * a class histogram it also has its class, instance count and size.
 */
public class ProfilingEntry extends BaseEntry {
    private final RecordType type;
    private final Long id;
    private InstanceDataItem classItem;

    public ProfilingEntry(RecordType type, Long id) {
        this.type = type;
        this.id = id;
    }

    /**
     * The histogram row of a class; the record type follows from the class name.
     */
    public ProfilingEntry(InstanceDataItem.Stats stats) {
        this(typeOf(stats.getDataItem().getName()), stats.getDataItem().getId());
        classItem = stats.getDataItem();
        add(stats.getInstanceCount(), stats.getTotalSize());
    }

    private static RecordType typeOf(String name) {
        if (name.equals("java.lang.Class"))
            return RecordType.CONCRETE_CLASS;
        for (RecordType type : RecordType.values()) {
            if (type.isPrimitiveArray() && name.equals(type.name().substring(0, type.name().indexOf('_')).toLowerCase() + "[]"))
                return type;
        }
        return name.endsWith("[]") ? RecordType.OBJECT_ARRAY : RecordType.INSTANCE_OF_CLASS;
    }

    /**
     * The id of the class object, which is the class id.
     */
    public long getObjectId() {
        return id == null ? 0 : id;
    }

    public String getDisplayName(ClassNameResolver<InstanceDataItem> resolver) {
        return classItem != null ? classItem.getDisplayName(resolver) : type.toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ProfilingEntry && ((ProfilingEntry)o).type == type && getObjectId() == ((ProfilingEntry)o).getObjectId();
    }

    @Override
    public int hashCode() {
        return type.hashCode() * 31 + (int)getObjectId();
    }

    public RecordType getType() {
        return type;
    }

    public Long getId() {
        return id;
    }

    public void write(MessageOutput out) throws IOException {
        out.writeByte(type.ordinal());
        out.writeId(id == null ? 0 : id);
    }
}
