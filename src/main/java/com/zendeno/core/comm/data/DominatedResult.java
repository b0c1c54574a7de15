package com.zendeno.core.comm.data;

import com.zendeno.core.heap.Session;

import java.util.List;

/**
 * The objects an object dominates directly, biggest retained size first; the small ones are only
 * summarized by their count, total and largest retained size.
 */
public class DominatedResult extends ResultData {
    private final List<Session> successors;
    private final long maxOmitted;
    private final long sizeOmitted;
    private final int omittedCount;

    public DominatedResult(List<Session> successors, long maxOmitted, long sizeOmitted, int omittedCount) {
        this.successors = successors;
        this.maxOmitted = maxOmitted;
        this.sizeOmitted = sizeOmitted;
        this.omittedCount = omittedCount;
    }

    public List<Session> getSuccessors() {
        return successors;
    }

    public long getMaxOmitted() {
        return maxOmitted;
    }

    public long getSizeOmitted() {
        return sizeOmitted;
    }

    public int getOmittedCount() {
        return omittedCount;
    }
}
