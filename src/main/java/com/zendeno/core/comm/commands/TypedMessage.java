/*
 * Base for messages that carry an int type. Its write emits nothing, so a subclass's call to
 * super.write adds no bytes and the type travels only through getType and setType.
 */
package com.zendeno.core.comm.commands;

import com.zendeno.core.comm.MessageInput;
import com.zendeno.core.comm.MessageOutput;

import java.io.IOException;

public class TypedMessage implements com.zendeno.core.comm.Message {

  private int type;

  public TypedMessage(final int type) {
    this.type = type;
  }

  @Override
  public void read(MessageInput input) throws IOException {
    throw new UnsupportedOperationException();
  }

  @Override
  public void write(MessageOutput output) throws IOException {
  }

  public int getType() {
    return type;
  }

  public void setType(int type) {
    this.type = type;
  }
}
