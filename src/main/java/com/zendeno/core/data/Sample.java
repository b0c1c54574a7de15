package com.zendeno.core.data;

import com.zendeno.core.io.read.ReadContext;
import com.zendeno.core.io.shared.ids.IdMap;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Map;

/**
 * One heap dump option kept with a snapshot, as a name and a value.
 */
public class Sample
{
    private String name;
    private String value;

    public void read(DataInput in, ReadContext ctx, IdMap idMap, Map lookup, int version)
        throws IOException
    {
        name = in.readUTF();
        value = in.readUTF();
    }

    public void write(DataOutput out)
        throws IOException
    {
        out.writeUTF(name);
        out.writeUTF(value);
    }
}
