/*
 * Writes the TypedMessage header, which adds no bytes, followed by the id sequence, without the
 * tag byte or mode flags that ClassFilterMessage adds.
 */
package com.zendeno.core.comm.commands;

import com.zendeno.core.comm.MessageInput;
import com.zendeno.core.comm.MessageOutput;

import java.io.IOException;
import java.util.Collection;

/**
 * Holds a filter type and an id collection; the ids are written as ClassFilterMessage writes
 * them.
 */
public class IdCollectionMessage extends TypedMessage {

  private Collection<Long> ids;

  public IdCollectionMessage(int filter, Collection<Long> ids) {
    super(filter);

    this.ids = ids;
  }

  @Override
  public void read(MessageInput input) throws IOException {
    throw new UnsupportedOperationException();
  }

  @Override
  public void write(MessageOutput output) throws IOException {
    super.write(output);
    // ids must be non-null; an empty collection writes only the terminating 0.
    for ( Long id : ids ) {
      output.writeByte(1);
      output.writeId(id);
    }
    output.writeByte(0);
  }

  public Collection<Long> getIds() {
    return ids;
  }
}
