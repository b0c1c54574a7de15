/*
 * Writes a boolean followed by a short-counted set of ids; a null set is sent as a zero count.
 */
package com.zendeno.core.comm.commands;

import com.zendeno.core.comm.Message;
import com.zendeno.core.comm.MessageInput;
import com.zendeno.core.comm.MessageOutput;

import java.io.IOException;
import java.util.Set;

public class IdSetMessage implements Message {

  private boolean flag;
  private Set<Long> ids;

  public IdSetMessage(final boolean flag, final Set<Long> ids) {
    this.flag = flag;
    this.ids = ids;
  }

  @Override
  public void read(MessageInput input) throws IOException {
    throw new UnsupportedOperationException();
  }

  @Override
  public void write(MessageOutput output) throws IOException {
    output.writeBoolean(flag);
    if ( ids == null ) {
      output.writeShort(0);
    } else {
      output.writeShort(ids.size());

      // Ids go out in the set's iteration order, so the receiver gets a defined order only if the
      // caller passes an ordered set.
      for (Long id : ids) {
        output.writeId(id);
      }
    }
  }
}
