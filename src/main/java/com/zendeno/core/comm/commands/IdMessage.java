/*
 * Sends the tag byte 7, the timestamp in id encoding and the enabled and verbose flags after the
 * TypedMessage header, and exposes these values through getters.
 */
package com.zendeno.core.comm.commands;

import com.zendeno.core.comm.MessageInput;
import com.zendeno.core.comm.MessageOutput;

import java.io.IOException;

public class IdMessage extends TypedMessage {

  private static final int TYPE_ID = 7;

  private Long timestamp;
  private boolean enabled;
  private boolean verbose;

  /**
   * The stateFilter argument becomes the TypedMessage type.
   */
  public IdMessage(int stateFilter, Long timestamp, boolean enabled, boolean verbose) {
    super(stateFilter);

    this.timestamp = timestamp;
    this.enabled = enabled;
    this.verbose = verbose;
  }

  @Override
  public void read(MessageInput input) throws IOException {
    throw new UnsupportedOperationException();
  }

  @Override
  public void write(MessageOutput output) throws IOException {
    super.write(output);

    output.writeByte(TYPE_ID);
    // The timestamp goes out through writeId, the same encoding used for object ids.
    output.writeId(timestamp);
    output.writeBoolean(enabled);
    output.writeBoolean(verbose);
  }

  public Long getTimestamp() {
    return timestamp;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public boolean isVerbose() {
    return verbose;
  }
}
