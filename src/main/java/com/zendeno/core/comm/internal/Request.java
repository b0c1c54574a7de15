package com.zendeno.core.comm.internal;

import com.zendeno.core.comm.CommandType;
import com.zendeno.core.comm.Message;

/**
 * A queued request of a connection: the command, its message (may be null) and its id.
 */
public class Request
{
    final CommandType command;
    final Message message;
    final int id;

    Request(CommandType command, Message message, int id)
    {
        this.command = command;
        this.message = message;
        this.id = id;
    }
}
