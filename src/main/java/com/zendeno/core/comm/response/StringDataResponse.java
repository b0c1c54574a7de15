package com.zendeno.core.comm.response;

import com.zendeno.core.comm.responses.Response;
import com.zendeno.core.data.Session;

/**
 * The fields and values of one heap object.
 */
public class StringDataResponse extends Response {
    private final Session data;

    public StringDataResponse(Session data) {
        this.data = data;
    }

    public Session getData() {
        return data;
    }
}
