package com.zendeno.core.comm.data;

/**
 * Lower and upper bound of the memory a data set keeps alive, or the note that there was not
 * enough memory to compute them.
 */
public class DeepSizeResult extends ResultData {
    private long low;
    private long high;
    private boolean outOfMemory;

    public DeepSizeResult(int dataSet, long low, long high) {
        this.low = low;
        this.high = high;
    }

    public DeepSizeResult(int dataSet, boolean outOfMemory) {
        this.outOfMemory = outOfMemory;
    }

    public long getLow() {
        return low;
    }

    public long getHigh() {
        return high;
    }

    public boolean isOutOfMemory() {
        return outOfMemory;
    }
}
