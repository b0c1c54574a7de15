package com.zendeno.core.heapdump;

import com.zendeno.core.comm.internal.AnalysisInputStream;
import com.zendeno.core.comm.internal.AnalysisOutputStream;
import com.zendeno.core.model.ReferenceKind;

import java.io.IOException;

/**
 * A GC root: its kind, the object it holds (the raw id until setIndex gives the object index)
 * and the root's own value, such as the thread serial number.
 */
public class DeferredItem {
    private final ReferenceKind kind;
    private long refId;
    private final long valueId;

    public DeferredItem(ReferenceKind kind, long refId, long valueId) {
        this.kind = kind;
        this.refId = refId;
        this.valueId = valueId;
    }

    public DeferredItem(AbstractHeapSnapshot snapshot, AnalysisInputStream in) throws IOException {
        kind = ReferenceKind.values()[in.readByte()];
        refId = in.readInt();
        valueId = in.readLong();
    }

    public void write(AnalysisOutputStream out, AbstractHeapSnapshot snapshot) throws IOException {
        out.writeByte(kind.ordinal());
        out.writeInt((int)refId);
        out.writeLong(valueId);
    }

    public long getRefId() {
        return refId;
    }

    public void setIndex(int index) {
        refId = index;
    }

    public ReferenceKind getOwnerClass() {
        return kind;
    }

    public long getValueId() {
        return valueId;
    }
}
