/*
 * Sends one int read from the Counter when write runs, so the value reflects the count at send
 * time rather than at construction.
 */
package com.zendeno.core.comm.commands;

import com.zendeno.core.comm.Message;
import com.zendeno.core.comm.MessageInput;
import com.zendeno.core.comm.MessageOutput;

import java.io.IOException;

public class CountMessage implements Message {

  private Counter source;

  public CountMessage(Counter source) {
    this.source = source;
  }

  @Override
  public void read(MessageInput input) throws IOException {
    throw new UnsupportedOperationException();
  }

  @Override
  public void write(MessageOutput output) throws IOException {
    output.writeInt(source.getCount());
  }
}
