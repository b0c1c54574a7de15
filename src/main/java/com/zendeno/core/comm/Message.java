package com.zendeno.core.comm;

import java.io.IOException;

/**
 * A message exchanged with the agent; write gives its wire layout.
 */
public interface Message {

  void read(MessageInput input) throws IOException;

  void write(MessageOutput output) throws IOException;
}
