package com.zendeno.core.comm.response;

import com.zendeno.core.comm.response.stats.StatsBucket;
import com.zendeno.core.util.collections.index.ThreadIndex;

import java.util.Map;

/**
 * The live data of a session the views are built from: threads, two maps of entries and two
 * buckets of counts, and the names of the threads.
 */
public class DataSnapshot {
    private final ThreadIndex index;
    private final Map mapA, mapB;
    private final StatsBucket bucketA, bucketB;
    private final Map threadNames;

    public DataSnapshot(ThreadIndex index, Map mapA, Map mapB, StatsBucket bucketA, StatsBucket bucketB, Map threadNames) {
        this.index = index;
        this.mapA = mapA;
        this.mapB = mapB;
        this.bucketA = bucketA;
        this.bucketB = bucketB;
        this.threadNames = threadNames;
    }

    public ThreadIndex getIndex() {
        return index;
    }

    public Map getMapA() {
        return mapA;
    }

    public Map getMapB() {
        return mapB;
    }

    public StatsBucket getBucketA() {
        return bucketA;
    }

    public StatsBucket getBucketB() {
        return bucketB;
    }

    /**
     * The names of the profiled JVM's threads by thread id.
     */
    public Map getThreadNames() {
        return threadNames;
    }
}
