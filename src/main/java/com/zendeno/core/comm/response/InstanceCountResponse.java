/*
 * Wraps a list of ProfilingEntry objects, each a class id with its count, as a reply.
 */
package com.zendeno.core.comm.response;

import com.zendeno.core.comm.responses.Response;
import com.zendeno.core.data.ProfilingEntry;

import java.util.List;

/**
 * The number of live instances of each class.
 */
public class InstanceCountResponse extends Response {
    /**
     * Kept by reference, not copied, so later changes the caller makes to the list show through
     * getEntries.
     */
    private final List<ProfilingEntry> entries;

    public InstanceCountResponse(List<ProfilingEntry> entries) {
        this.entries = entries;
    }

    public List<ProfilingEntry> getEntries() {
        return entries;
    }
}
