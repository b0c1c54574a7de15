package com.zendeno.frontend.heap.allocations.metrics;

import com.zendeno.core.model.TraceRecord;

import java.util.List;

/**
 * An allocation spot: the call path from the top of the allocation tree to the spot.
 */
public class AllocationMetric {
    private final List<TraceRecord> path;

    public AllocationMetric(List<TraceRecord> path) {
        this.path = path;
    }

    public List<TraceRecord> getPath() {
        return path;
    }

    /**
     * The spot itself, the last node of the path.
     */
    public String getName() {
        return path.isEmpty() ? "" : String.valueOf(path.get(path.size() - 1));
    }
}
