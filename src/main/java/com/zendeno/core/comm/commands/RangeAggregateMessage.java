/*
 * Appends depth bounds, an optional ProfilingConfig and a short-counted rule list to the per-class
 * totals written by AggregatedStatsMessage. Because super.write runs first and walks the data set,
 * setContext must be called before write.
 */
package com.zendeno.core.comm.commands;

import com.zendeno.core.comm.MessageOutput;
import com.zendeno.core.model.ProfilingConfig;
import com.zendeno.core.model.ProfilingConfig.ClassFilterRule;

import java.io.IOException;
import java.util.List;

public class RangeAggregateMessage extends AggregatedStatsMessage {

  private int minDepth;
  private int maxDepth;
  private ProfilingConfig filter;
  List<ClassFilterRule> entries;

  /**
   * The constructor takes maxDepth before minDepth, but write sends minDepth first.
   */
  public RangeAggregateMessage(int type, int limit, int maxDepth, int minDepth, ProfilingConfig filter, final List<ClassFilterRule> entries) {
    super(type, limit);

    this.minDepth = minDepth;
    this.maxDepth = maxDepth;
    this.filter = filter;
    this.entries = entries;
  }

  @Override
  public void write(MessageOutput output) throws IOException {
    super.write(output);

    output.writeInt(minDepth);
    output.writeInt(maxDepth);

    // An absent ProfilingConfig is written as the single byte 0.
    if ( filter == null ) {
      output.writeByte(0);
    } else {
      filter.write(output);
    }

    // A null rule list is sent as a zero count.
    if ( entries == null ) {
      output.writeShort(0);
    } else {
      output.writeShort(entries.size());

      for (ClassFilterRule entry : entries) {
        entry.write(output);
      }
    }
  }
}
