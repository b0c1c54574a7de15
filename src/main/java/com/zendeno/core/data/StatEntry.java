/*
 * Holds a named long statistic that can be written to a data stream and read back from it.
 */
package com.zendeno.core.data;

import com.zendeno.core.io.read.ReadContext;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * A named statistic of a snapshot.
 */
public class StatEntry
    implements TypeStatistics
{
    private String name;
    private long value;

    /**
     * Leaves name and value unset so that read can fill them from a stream.
     */
    public StatEntry()
    {
    }

    public StatEntry(String name, long value)
    {
        this.name = name;
        this.value = value;
    }

    public String getName()
    {
        return name;
    }

    public long getValue()
    {
        return value;
    }

    /**
     * Must mirror write: the UTF name first, then the eight-byte value, or the stream falls out of
     * step.
     */
    public void read(DataInput in, ReadContext ctx, int version)
        throws IOException
    {
        name = in.readUTF();
        value = in.readLong();
    }

    public void write(DataOutput out)
        throws IOException
    {
        out.writeUTF(name);
        out.writeLong(value);
    }
}
