package com.zendeno.core.model;

import com.zendeno.core.comm.MessageOutput;

import java.io.IOException;

/**
 * An entry of a class group or nested list sent to the agent.
 */
public interface TraceRecord {
    void write(MessageOutput out) throws IOException;
}
