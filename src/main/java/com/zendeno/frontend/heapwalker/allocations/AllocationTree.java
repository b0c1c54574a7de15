package com.zendeno.frontend.heapwalker.allocations;

import com.zendeno.core.comm.commands.ProfilingMode;

/**
 * How the allocations view shows the allocations of a new object set: as a call tree or as hot
 * spots, aggregated at a level.
 */
public class AllocationTree {
    private final boolean hotSpots;
    private final ProfilingMode mode;

    public AllocationTree(boolean hotSpots, ProfilingMode mode) {
        this.hotSpots = hotSpots;
        this.mode = mode;
    }

    public boolean isHotSpots() {
        return hotSpots;
    }

    public ProfilingMode getMode() {
        return mode;
    }
}
