/*
 * Writes the tag byte 8 after the TypedMessage header, then the MessageItems as a flagged
 * sequence.
 */
package com.zendeno.core.comm.commands;

import com.zendeno.core.comm.MessageInput;
import com.zendeno.core.comm.MessageOutput;
import com.zendeno.core.model.MessageItem;

import java.io.IOException;
import java.util.List;

public class MessageListMessage extends TypedMessage {
  private final static int TYPE_MESSAGES = 8;

  private List<MessageItem> messages;

  public MessageListMessage(int filter, List<MessageItem> messageList) {
    super(filter);

    this.messages = messageList;
  }

  @Override
  public void read(MessageInput input) throws IOException {
    throw new UnsupportedOperationException();
  }

  @Override
  public void write(MessageOutput output) throws IOException {
    super.write(output);

    output.writeByte(TYPE_MESSAGES);

    // Each item is preceded by true and the sequence ends with false; a null or empty list writes
    // only the final false.
    if ( messages != null ) {
      for (MessageItem m : messages) {
        output.writeBoolean(true);
        m.write(output);
      }
    }

    output.writeBoolean(false);
  }

  public List<MessageItem> getMessages() {
    return messages;
  }
}
