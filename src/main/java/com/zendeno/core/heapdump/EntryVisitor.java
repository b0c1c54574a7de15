package com.zendeno.core.heapdump;

import java.io.IOException;

/**
 * Visits the stored outgoing references of one object: accept sees its record first and may
 * stop the visit, then visit gets each referenced index with its field number.
 */
public interface EntryVisitor {
    boolean accept(RawRecord record) throws IOException;

    void visit(int valueIndex, int field, boolean isClassRef) throws IOException;
}
