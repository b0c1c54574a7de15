/*
 * Wraps the ReferenceInfo entries found for one object, together with the flag that tells outgoing
 * from incoming references.
 */
package com.zendeno.core.comm.data;

import com.zendeno.core.heap.ReferenceInfo;

import java.util.Collection;

/**
 * The outgoing or incoming references of one object.
 */
public class ReferencesResult extends ResultData {
    private final Collection<ReferenceInfo> references;
    /**
     * True for outgoing references, false for incoming ones.
     */
    private final boolean outgoing;

    public ReferencesResult(Collection<ReferenceInfo> references, boolean outgoing, boolean truncated) {
        // The collection is stored as given, so later changes by its owner show through
        // getReferences.
        this.references = references;
        this.outgoing = outgoing;
    }

    public Collection<ReferenceInfo> getReferences() {
        return references;
    }

    public boolean isOutgoing() {
        return outgoing;
    }
}
