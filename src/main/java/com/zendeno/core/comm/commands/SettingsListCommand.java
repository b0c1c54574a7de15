/*
 * A message that is only ever encoded. It sends a session id, an int of flags and a short count,
 * followed by each TraceRecord encoding itself.
 */
package com.zendeno.core.comm.commands;

import com.zendeno.core.model.TraceRecord;
import com.zendeno.core.comm.Message;
import com.zendeno.core.comm.MessageInput;
import com.zendeno.core.comm.MessageOutput;

import java.io.IOException;
import java.util.List;

public class SettingsListCommand implements Message
{
    private List<TraceRecord> types;
    private int flags;
    private int sessionId;

    /**
     * The constructor substitutes this value when it is given a session id of 0.
     */
    private static final int DEFAULT_SESSION_ID = 12345;

    public SettingsListCommand(List<TraceRecord> types, int flags, int sessionId)
    {
        this.types = types;
        // Only exactly 0 is replaced; negative ids pass through unchanged.
        if (sessionId == 0)
        {
            sessionId = DEFAULT_SESSION_ID;
        }
        this.sessionId = sessionId;
        this.flags = flags;
    }

    @Override
    public void read(MessageInput in) throws IOException
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public void write(MessageOutput out) throws IOException
    {
        out.writeInt(sessionId);
        out.writeInt(flags);
        // types must be non-null here. This differs from FilterListRequest, which writes a zero
        // count for a null list.
        out.writeShort(types.size());
        for (TraceRecord p : types)
        {
            p.write(out);
        }
    }
}
