/*
 * Writes an int count followed by each string in UTF encoding; a null array is sent as a zero
 * count, and write is synchronized on the message instance.
 */
package com.zendeno.core.comm.commands;

import com.zendeno.core.comm.Message;
import com.zendeno.core.comm.MessageInput;
import com.zendeno.core.comm.MessageOutput;

import java.io.IOException;

public class StringArrayMessage implements Message {

  private String[] strings;

  public StringArrayMessage(final String[] strings) {
    this.strings = strings;
  }

  @Override
  public void read(MessageInput input) throws IOException {
    throw new UnsupportedOperationException();
  }

  @Override
  public synchronized void write(MessageOutput output) throws IOException {
    if ( strings == null ) {
      output.writeInt(0);
    } else {
      output.writeInt(strings.length);

      for (String string : strings) {
        output.writeUTF(string);
      }
    }
  }
}
