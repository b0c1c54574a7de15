/*
 * Computes per-class totals over a set of heap records and writes them after the TypedMessage
 * header. setContext must supply the DataSet and the AbstractHeapSnapshot before write, because
 * write walks the data set's cursor, resolves each offset to a HeapRecord and accumulates a size
 * sum and a record count per class id in a long-keyed map. It then writes the number of classes,
 * then for each class the mapped id, the sum and the count, and finally the limit.
 */
package com.zendeno.core.comm.commands;

import com.zendeno.core.comm.MessageOutput;
import com.zendeno.core.heapdump.AbstractHeapSnapshot;
import com.zendeno.core.heapdump.DataSet;
import com.zendeno.core.heapdump.HeapRecord;
import com.zendeno.core.util.collections.LongIterator;
import com.zendeno.core.util.collections.primitive.LongObjectHashMap;
import com.zendeno.core.util.collections.primitive.LongObjectIterator;
import com.zendeno.core.util.collections.primitive.LongObjectMap;

import java.io.IOException;

public abstract class AggregatedStatsMessage extends TypedMessage {

  /**
   * Running total for one class; the sum is a long so that adding many int sizes stays in range.
   */
  private static class Totals {

    long sum;
    int count;

    public void add(int size)
    {
      ++count;
      sum += size;
    }
  }

  private int limit;

  private DataSet source;
  private AbstractHeapSnapshot resolver;

  public AggregatedStatsMessage(int type, int limit) {
    super(type);

    this.limit = limit;
  }

  @Override
  public void write(MessageOutput output) throws IOException {
    super.write(output);

    LongObjectMap totals = new LongObjectHashMap<>();

    LongIterator cursor = source.cursor();
    while ( cursor.hasNext() ) {
      // The cursor yields longs, which are narrowed to int offsets for getEntry.
      int offset = (int)cursor.next();

      HeapRecord record = resolver.getEntry(offset);
      long classId = record.getClassId();

      // Records with class id 0 are skipped and do not appear in the totals; for example three
      // records of class 42 with sizes 16, 16 and 24 give sum 56 and count 3.
      if ( classId != 0 ) {
        Totals current = (Totals)totals.get(classId);

        if ( current == null ) {
          current = new Totals();
          totals.put(classId, current);
        }

        current.add(record.getSize());
      }
    }

    output.writeInt(totals.size()); // number of classes

    LongObjectIterator i = totals.iterator();
    while ( i.hasNext() ) {
      i.advance();

      long classId = i.key();

      // Class ids are translated through resolver.mapObjectId before they are written.
      output.writeId(resolver.mapObjectId(classId));
      output.writeLong(((Totals)i.value()).sum);
      output.writeInt(((Totals)i.value()).count);
    }

    output.writeInt(limit);
  }

  /**
   * Must run before write; until then source and resolver are null.
   */
  public void setContext(DataSet source, AbstractHeapSnapshot resolver) {
    this.source = source;
    this.resolver = resolver;
  }
}
