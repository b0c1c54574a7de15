package com.zendeno.core.monitor.feed;

import com.zendeno.core.monitor.Connection;

/**
 * The telemetry feeds of a snapshot, with the first format version that holds each.
 */
public enum FeedType
{
    HEAP_STATISTICS(0),
    OBJECT_STATISTICS(0),
    RECORDED_THROUGHPUT(0),
    CLASS_STATISTICS(0),
    THREAD_STATISTICS(0),
    GC_STATISTICS(9),
    CPU_LOAD(13);

    private int since;

    FeedType(int since)
    {
        this.since = since;
    }

    public static FeedType[] getAll()
    {
        return values();
    }

    public Feed createFeed(Connection connection)
    {
        return new StatFeed(this, connection);
    }

    public boolean isSupported(int version)
    {
        return version >= since;
    }
}
