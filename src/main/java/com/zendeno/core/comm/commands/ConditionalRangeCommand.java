/*
 * A message that is only ever encoded and carries an optional integer range. The enabled boolean
 * acts as a presence marker, and start and end follow only when it is true.
 */
package com.zendeno.core.comm.commands;

import com.zendeno.core.comm.Message;
import com.zendeno.core.comm.MessageInput;
import com.zendeno.core.comm.MessageOutput;

import java.io.IOException;

public class ConditionalRangeCommand implements Message
{
    private boolean enabled;
    private int start;
    private int end;

    public ConditionalRangeCommand(boolean enabled, int start, int end)
    {
        this.enabled = enabled;
        this.start = start;
        this.end = end;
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
        // A reader must test the boolean before reading the two ints. With enabled false, the
        // message is one boolean long and any start and end values are not sent.
        if (enabled)
        {
            out.writeInt(start);
            out.writeInt(end);
        }
    }
}
