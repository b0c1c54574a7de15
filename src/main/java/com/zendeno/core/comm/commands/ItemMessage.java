/*
 * Carries an id, a count and two flags, written in that order with no type header, and exposes
 * each through a getter.
 */
package com.zendeno.core.comm.commands;

import com.zendeno.core.comm.Message;
import com.zendeno.core.comm.MessageInput;
import com.zendeno.core.comm.MessageOutput;

import java.io.IOException;

public class ItemMessage implements Message {

  private Long id;
  private int count;
  private boolean enabled;
  private boolean verbose;

  public ItemMessage(Long id, int count, boolean enabled, boolean verbose) {
    this.id = id;
    this.count = count;
    this.enabled = enabled;
    this.verbose = verbose;
  }

  @Override
  public void read(MessageInput input) throws IOException {
    throw new UnsupportedOperationException();
  }

  @Override
  public void write(MessageOutput output) throws IOException {
    // The id uses writeId, then the count as int, then the enabled and verbose booleans.
    output.writeId(id);
    output.writeInt(count);
    output.writeBoolean(enabled);
    output.writeBoolean(verbose);
  }

  public Long getId() {
    return id;
  }

  public int getCount() {
    return count;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public boolean isVerbose() {
    return verbose;
  }
}
