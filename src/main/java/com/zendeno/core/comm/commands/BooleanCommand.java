/*
 * A message that is only ever encoded: its whole wire form is the single enabled boolean. read
 * throws UnsupportedOperationException, so this class cannot decode it.
 */
package com.zendeno.core.comm.commands;

import com.zendeno.core.comm.Message;
import com.zendeno.core.comm.MessageInput;
import com.zendeno.core.comm.MessageOutput;

import java.io.IOException;

public class BooleanCommand implements Message
{
    private boolean enabled;

    public BooleanCommand(boolean enabled)
    {
        this.enabled = enabled;
    }

    @Override
    public void read(MessageInput in) throws IOException
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public void write(MessageOutput out) throws IOException
    {
        out.writeBoolean(enabled);
    }
}
