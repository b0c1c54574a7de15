package com.zendeno.core.data;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * An event of the session's history and the index of the snapshot it happened at.
 */
public class Record
{
    private RecordKind kind;
    private int index;

    public Record()
    {
    }

    public Record(RecordKind kind, int index)
    {
        this.kind = kind;
        this.index = index;
    }

    public void read(DataInput in, int version)
        throws IOException
    {
        kind = RecordKind.valueOf(in.readUTF());
        index = in.readInt();
    }

    public void write(DataOutput out)
        throws IOException
    {
        out.writeUTF(kind.name());
        out.writeInt(index);
    }
}
