package com.zendeno.frontend.profile;

import java.util.EventObject;

/**
 * A heap filter, or a change of one, handed to the heap walker's views; the id names the filter.
 */
public class HeapFilter extends EventObject {
    private final String id;

    public HeapFilter(Object source, String id) {
        super(source);
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
