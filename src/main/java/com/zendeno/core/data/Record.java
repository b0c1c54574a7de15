package com.zendeno.core.data;

import java.awt.Color;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * An event of the session's history and the index of the snapshot it happened at. It is a bookmark
 * of the session: its time is in microseconds of the session, and it may carry a description.
 */
public class Record
    implements ColoredItem
{
    private RecordKind kind;
    private int index;
    private long time;
    private String description = "";

    public Record()
    {
    }

    public Record(RecordKind kind, int index)
    {
        this.kind = kind;
        this.index = index;
    }

    public int getTimeIndex()
    {
        return index;
    }

    public long getTime()
    {
        return time;
    }

    public void setTime(long time)
    {
        this.time = time;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public Color getColor()
    {
        return kind.getColor();
    }

    @Override
    public String toString()
    {
        return kind.toString();
    }

    public void read(DataInput in, int version)
        throws IOException
    {
        kind = RecordKind.valueOf(in.readUTF());
        index = in.readInt();
        time = in.readLong();
        description = in.readUTF();
    }

    public void write(DataOutput out)
        throws IOException
    {
        out.writeUTF(kind.name());
        out.writeInt(index);
        out.writeLong(time);
        out.writeUTF(description);
    }
}
