package com.zendeno.core.monitor.feed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * The telemetry of one kind that a snapshot stores.
 */
public interface Feed
{
    public FeedType getType();

    public void read(DataInput in, int version)
        throws IOException;

    public void write(DataOutput out)
        throws IOException;
}
