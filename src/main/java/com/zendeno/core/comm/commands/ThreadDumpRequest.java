/*
 * A message that is only ever encoded and sends a thread id, then the session's target id, then
 * the session's state value.
 */
package com.zendeno.core.comm.commands;

import com.zendeno.core.model.Session;
import com.zendeno.core.comm.Message;
import com.zendeno.core.comm.MessageInput;
import com.zendeno.core.comm.MessageOutput;

import java.io.IOException;

public class ThreadDumpRequest implements Message
{
    private Session session;
    private long id;

    public ThreadDumpRequest(Session session, long threadId)
    {
        this.session = session;
        this.id = threadId;
    }

    @Override
    public void read(MessageInput in) throws IOException
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public void write(MessageOutput out) throws IOException
    {
        // The long id and the state value go through writeValue, while the target id uses
        // writeInt. The session's target and state must be non-null when write runs.
        out.writeValue(id);
        out.writeInt(session.getTarget().getId());
        out.writeValue(session.getState().getValue());
    }
}
