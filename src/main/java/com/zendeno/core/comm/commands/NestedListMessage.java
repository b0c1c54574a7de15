/*
 * Writes the tag byte 6, a count and a flag after the TypedMessage header, then a list of lists of
 * trace records. Both the outer size and each inner size are shorts, so [[a,b],[c]] becomes short
 * 2, short 2, a, b, short 1, c.
 */
package com.zendeno.core.comm.commands;

import com.zendeno.core.comm.MessageInput;
import com.zendeno.core.comm.MessageOutput;
import com.zendeno.core.model.TraceRecord;

import java.io.IOException;
import java.util.List;

public class NestedListMessage extends TypedMessage {
  private final static int TYPE_NESTED = 6;

  private List<List<TraceRecord>> lists;
  private int count;
  private boolean flag;

  public NestedListMessage(int filter, List<List<TraceRecord>> lists, int count, boolean flag) {
    super(filter);

    this.lists = lists;
    this.count = count;
    this.flag = flag;
  }

  @Override
  public void read(MessageInput input) throws IOException {
    throw new UnsupportedOperationException();
  }

  @Override
  public void write(MessageOutput output) throws IOException {
    super.write(output);

    output.writeByte(TYPE_NESTED);
    output.writeInt(count);

    output.writeBoolean(flag);

    // Only the outer list may be null and is then sent as a zero count.
    if ( lists == null ) {
      output.writeShort(0);
    } else {
      output.writeShort(lists.size());

      for ( List<TraceRecord> l : lists ) {
        // Each inner list must be non-null.
        output.writeShort(l.size());

        for ( TraceRecord e : l ) {
          e.write(output);
        }
      }
    }
  }
}
