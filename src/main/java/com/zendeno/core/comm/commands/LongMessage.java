/*
 * Wraps a single long and sends it through writeId, so it uses the id encoding rather than
 * writeLong.
 */
package com.zendeno.core.comm.commands;

import com.zendeno.core.comm.Message;
import com.zendeno.core.comm.MessageInput;
import com.zendeno.core.comm.MessageOutput;

import java.io.IOException;

public class LongMessage implements Message {

  private long value;

  public LongMessage(long value) {
    this.value = value;
  }

  @Override
  public void read(MessageInput input) throws IOException {
    throw new UnsupportedOperationException();
  }

  @Override
  public void write(MessageOutput output) throws IOException {
    output.writeId(value);
  }

  public long getValue()
  {
    return value;
  }
}
