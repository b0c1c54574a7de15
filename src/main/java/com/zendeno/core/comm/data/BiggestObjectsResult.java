package com.zendeno.core.comm.data;

import com.zendeno.core.heap.Session;

import java.util.List;

/**
 * The objects of a data set with the largest retained sizes, biggest first.
 */
public class BiggestObjectsResult extends ResultData {
    private final List<Session> objects;

    public BiggestObjectsResult(List<Session> objects) {
        this.objects = objects;
    }

    public List<Session> getObjects() {
        return objects;
    }
}
