package com.zendeno.core.comm.data;

/**
 * Allocation times of a data set as object counts per time slot. Heap dumps carry no allocation
 * times; then the result has no slots and says so.
 */
public class ChronoEvent extends ResultData {
    private final int[] counts;

    public ChronoEvent(int[] counts) {
        this.counts = counts;
    }

    public boolean hasAllocationTimes() {
        return counts != null;
    }

    public int[] getCounts() {
        return counts;
    }
}
