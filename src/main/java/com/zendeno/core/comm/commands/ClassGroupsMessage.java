/*
 * Writes groups of trace records after the TypedMessage header, the tag byte 4 and an interval.
 * Each group carries an enabled flag and a short-counted list of records, and the outer list of
 * groups is also short-counted.
 */
package com.zendeno.core.comm.commands;

import com.zendeno.core.comm.MessageInput;
import com.zendeno.core.comm.MessageOutput;
import com.zendeno.core.model.TraceRecord;

import java.io.IOException;
import java.util.List;

public class ClassGroupsMessage extends TypedMessage {

  public static class ClassGroup {

    /**
     * Must be non-null; unlike the outer group list it has no null check.
     */
    private List<TraceRecord> entries;
    private boolean enabled;

    public ClassGroup(List<TraceRecord> entries, boolean enabled) {
      this.entries = entries;
      this.enabled = enabled;
    }

    /**
     * Encoding per group: the enabled boolean, a short count, then each record's own encoding.
     */
    public void write(MessageOutput output) throws IOException {
      output.writeBoolean(enabled);

      output.writeShort(entries.size());

      for ( TraceRecord entry : entries ) {
        entry.write(output);
      }
    }
  }

  private static final int TYPE_GROUPS = 4;

  private List<ClassGroup> groups;
  private int interval;

  /**
   * The filterScope argument becomes the TypedMessage type.
   */
  public ClassGroupsMessage(int filterScope, List<ClassGroup> groups, int interval) {
    super(filterScope);

    this.groups = groups;
    this.interval = interval;
  }

  @Override
  public void read(MessageInput input) throws IOException {
    throw new UnsupportedOperationException();
  }

  @Override
  public void write(MessageOutput output) throws IOException {
    super.write(output);

    output.writeByte(TYPE_GROUPS);
    output.writeInt(interval);

    // A null list of groups is sent as a zero count.
    if ( groups == null ) {
      output.writeShort(0);
    } else {
      output.writeShort(groups.size());

      for (ClassGroup group : groups) {
        group.write(output);
      }
    }
  }
}
