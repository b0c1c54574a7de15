package com.zendeno.core.model;

import com.zendeno.core.comm.MessageOutput;

import java.io.IOException;

/**
 * An entry of a message list sent to the agent.
 */
public interface MessageItem {
    void write(MessageOutput out) throws IOException;
}
