package com.zendeno.core.heapdump;

import com.zendeno.core.heap.Session;
import com.zendeno.core.model.RecordType;

import java.io.IOException;

/**
 * Receives the references of the objects a reader reads: startItem opens an object with its list
 * form (-1 a list, -2 field and value pairs, otherwise the count), visitReference reports one
 * value (field -1 for list forms).
 */
public interface ReferenceSink {
    void visitReference(Session dataItem, long valueId, boolean cls, int field) throws IOException;

    boolean accepts(RecordType type);

    void startItem(Session dataItem, int forArray) throws IOException;
}
