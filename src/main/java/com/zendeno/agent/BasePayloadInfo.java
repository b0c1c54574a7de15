package com.zendeno.agent;

/**
 * One annotation of a call tree node: a description with the number of calls and their time in
 * nanoseconds.
 */
public abstract class BasePayloadInfo {

    BasePayloadInfo nextPayload;
    protected int count = 1;
    /**
     * The start time until AnnotationHandler.calculateTime, then the duration.
     */
    long time;
    private long callTreeId;

    public abstract int getType();

    public abstract String getDescription();

    public int getCount() {
        return count;
    }

    public void merge(BasePayloadInfo info) {
        count += info.count;
        time += info.time;
    }

    public long getCallTreeId() {
        return callTreeId;
    }

    public void setCallTreeId(long callTreeId) {
        this.callTreeId = callTreeId;
    }

    /**
     * @param callTreeTimeOffset the overhead of one call, subtracted for each call
     */
    public long getTime(int callTreeTimeOffset) {
        return time - (long)count * callTreeTimeOffset;
    }

    public void calcDifference(BasePayloadInfo start) {
        time -= start.time;
    }
}
