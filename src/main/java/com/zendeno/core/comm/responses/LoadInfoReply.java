package com.zendeno.core.comm.responses;

import com.zendeno.core.comm.MessageInput;

import java.io.IOException;

/**
 * The agent's load info: whether it knows its java.util.concurrent handling, and the value.
 */
public class LoadInfoReply extends Response {

  private boolean concurrentHandlingUnknown = true;
  private boolean concurrentHandling;

  public void readFrom(MessageInput in) throws IOException {
    concurrentHandlingUnknown = !in.readBoolean();
    concurrentHandling = in.readBoolean();
  }

  public boolean isConcurrentHandlingUnknown() {
    return concurrentHandlingUnknown;
  }

  public boolean getConcurrentHandling() {
    return concurrentHandling;
  }
}
