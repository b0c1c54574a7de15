/*
 * Holds one long fixed at construction; the base reply still supplies the code and ids.
 */
package com.zendeno.core.comm.response;

import com.zendeno.core.comm.responses.Response;

/**
 * A reply that is one number.
 */
public class LongResponse extends Response {
    private final long value;

    public LongResponse(long value) {
        this.value = value;
    }

    public long getValue() {
        return value;
    }
}
