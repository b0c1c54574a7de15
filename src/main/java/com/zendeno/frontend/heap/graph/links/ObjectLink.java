package com.zendeno.frontend.heap.graph.links;

import java.util.Collection;

/**
 * Objects or fields that another view selected to be shown in the heap walker, by the ids of the
 * objects or of the classes whose fields are meant.
 */
public class ObjectLink {
    private final Collection<Long> ids;

    public ObjectLink(Collection<Long> ids) {
        this.ids = ids;
    }

    public Collection<Long> getIds() {
        return ids;
    }
}
