/*
 * Sends a collection of class ids with inclusive and exclusive flags, after the TypedMessage
 * header and the tag byte 5. Each id is preceded by the byte 1 and the sequence ends with the byte
 * 0, so the receiver reads until the terminator without needing a count. The extra flag is stored
 * only for its getter and is not written.
 */
package com.zendeno.core.comm.commands;

import com.zendeno.core.comm.MessageInput;
import com.zendeno.core.comm.MessageOutput;

import java.io.IOException;
import java.util.Collection;

public class ClassFilterMessage extends TypedMessage {

  private static final int TYPE_CLASS_FILTER = 5;

  private Collection<Long> ids;
  private boolean inclusive;
  private boolean exclusive;
  private boolean extra;

  public ClassFilterMessage(int type, Collection<Long> ids, boolean inclusive, boolean exclusive, boolean extra) {
    this(type, ids, inclusive, exclusive);

    this.extra = extra;
  }

  public ClassFilterMessage(int type, Collection<Long> ids, boolean inclusive, boolean exclusive) {
    super(type);

    this.ids = ids;
    this.inclusive = inclusive;
    this.exclusive = exclusive;

    // Inclusive and exclusive may not both be true; the five-argument constructor delegates here,
    // so it is checked for both.
    if ( inclusive && exclusive ) {
      throw new IllegalArgumentException("classDescs can only be used in inclusive mode");
    }
  }

  @Override
  public void read(MessageInput input) throws IOException {
    throw new UnsupportedOperationException();
  }

  @Override
  public void write(MessageOutput output) throws IOException {
    super.write(output);

    output.writeByte(TYPE_CLASS_FILTER);
    output.writeBoolean(inclusive);
    output.writeBoolean(exclusive);

    // ids must be non-null; an empty collection writes only the terminating 0.
    for ( Long id : ids ) {
      output.writeByte(1); // next
      output.writeId(id);
    }

    output.writeByte(0);
  }

  public Collection<Long> getIds() {
    return ids;
  }

  public boolean isExtra() {
    return extra;
  }

  public boolean isInclusive() {
    return inclusive;
  }

  public boolean isExclusive() {
    return exclusive;
  }
}
