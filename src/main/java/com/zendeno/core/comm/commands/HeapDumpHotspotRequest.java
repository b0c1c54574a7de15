package com.zendeno.core.comm.commands;

import com.zendeno.core.comm.Message;
import com.zendeno.core.comm.MessageInput;
import com.zendeno.core.comm.MessageOutput;

import java.io.IOException;

/**
 * Asks for the callers of an allocation hot spot of a heap snapshot, by the hot spot's id.
 */
public class HeapDumpHotspotRequest implements Message
{
    private final long id;

    public HeapDumpHotspotRequest(long id)
    {
        this.id = id;
    }

    @Override
    public void read(MessageInput in) throws IOException
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public void write(MessageOutput out) throws IOException
    {
        out.writeId(id);
    }
}
