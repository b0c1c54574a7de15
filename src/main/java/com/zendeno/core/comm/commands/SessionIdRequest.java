/*
 * A message that is only ever encoded, and its whole wire form is one int, the session id passed
 * to the constructor. read throws UnsupportedOperationException.
 */
package com.zendeno.core.comm.commands;

import com.zendeno.core.comm.Message;
import com.zendeno.core.comm.MessageInput;
import com.zendeno.core.comm.MessageOutput;

import java.io.IOException;

public class SessionIdRequest implements Message {
    private int value;

    public SessionIdRequest(int sid) {
        this.value = sid;
    }

    @Override
    public void read(MessageInput in) throws IOException {
        throw new UnsupportedOperationException();
    }

    @Override
    public void write(MessageOutput out) throws IOException {
        out.writeInt(value);
    }
}
