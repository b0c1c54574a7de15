package com.zendeno.core.model;

import com.zendeno.core.comm.MessageOutput;

import java.io.IOException;

/**
 * One entry of a class filter: a kind of record and, for instances, the class id.
 */
public class ProfilingEntry {
    private final RecordType type;
    private final Long id;

    public ProfilingEntry(RecordType type, Long id) {
        this.type = type;
        this.id = id;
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
