package com.zendeno.core.comm.commands;

import com.zendeno.core.comm.Message;
import com.zendeno.core.comm.MessageInput;
import com.zendeno.core.comm.MessageOutput;

import java.io.IOException;

/**
 * Asks for the children of a node of a call tree, by the node's id.
 */
public class ExpandRequest implements Message
{
    private final long id;

    public ExpandRequest(long id)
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
