/*
 * Carries a ThreadState2 value and passes the constructor's int to TypedMessage. Both read and
 * write throw UnsupportedOperationException, so the state is reached only through getState.
 */
package com.zendeno.core.comm.commands;

import com.zendeno.core.model.ThreadState2;
import com.zendeno.core.comm.MessageInput;
import com.zendeno.core.comm.MessageOutput;

import java.io.IOException;

public class ThreadStateRequest extends TypedMessage
{
    private ThreadState2 state;

    public ThreadStateRequest(int offset, ThreadState2 state)
    {
        super(offset);
        this.state = state;
    }

    @Override
    public void read(MessageInput in) throws IOException
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public void write(MessageOutput out) throws IOException
    {
        throw new UnsupportedOperationException();
    }

    public ThreadState2 getState()
    {
        return state;
    }
}
