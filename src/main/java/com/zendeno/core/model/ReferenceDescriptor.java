/*
 * Immutable value of a reference group that can be written to a MessageOutput, and that works as a
 * hash key because equals and hashCode cover all three fields.
 */
package com.zendeno.core.model;

import com.zendeno.core.comm.MessageOutput;

import java.io.IOException;

/**
 * The value of a Reference as it is sent: source id, target id and kind.
 */
public class ReferenceDescriptor {
    private final long sourceId;
    private final long targetId;
    private final ReferenceKind kind;

    public ReferenceDescriptor(long sourceId, long targetId, ReferenceKind kind) {
        this.sourceId = sourceId;
        this.targetId = targetId;
        this.kind = kind;
    }

    public long getSourceId() {
        return sourceId;
    }

    public long getTargetId() {
        return targetId;
    }

    public ReferenceKind getKind() {
        return kind;
    }

    /**
     * Writes both ids, then the kind's ordinal as one byte, so reordering ReferenceKind changes
     * the bytes sent.
     */
    public void write(MessageOutput out) throws IOException {
        out.writeId(sourceId);
        out.writeId(targetId);
        out.writeByte(kind.ordinal());
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ReferenceDescriptor)) {
            return false;
        }
        ReferenceDescriptor other = (ReferenceDescriptor)o;
        return sourceId == other.sourceId && targetId == other.targetId && kind == other.kind;
    }

    @Override
    public int hashCode() {
        // Example: source 2 and target 5 give (int)67 * 31 = 2077, plus the kind's hash; kind must
        // not be null here or in write.
        return (int)(sourceId * 31 + targetId) * 31 + kind.hashCode();
    }
}
