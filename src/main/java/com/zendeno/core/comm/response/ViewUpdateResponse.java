package com.zendeno.core.comm.response;

import com.zendeno.core.comm.responses.Response;

/**
 * Tells which views have new data; with replace their content is replaced rather than updated.
 */
public class ViewUpdateResponse extends Response {
    private final int changes;
    private final boolean replace;

    public ViewUpdateResponse(int changes, boolean replace) {
        this.changes = changes;
        this.replace = replace;
    }

    public int getChanges() {
        return changes;
    }

    public boolean isReplace() {
        return replace;
    }
}
