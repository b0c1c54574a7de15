/*
 * Outward-only configuration command holding a mode, a set of ids, an optional ProfilingConfig,
 * filter rules and a thread state filter. write emits the enabled flag, the mode code as int, the
 * short-counted ids, the ProfilingConfig or the byte 0, the short-counted rules, and the thread
 * filter code as int. Subclasses call super.write first and append their own fields, so this
 * sequence is the start of their payload too.
 */
package com.zendeno.core.comm.commands;

import com.zendeno.core.comm.Message;
import com.zendeno.core.comm.MessageInput;
import com.zendeno.core.comm.MessageOutput;
import com.zendeno.core.model.ProfilingConfig;
import com.zendeno.core.model.ProfilingConfig.ClassFilterRule;

import java.io.IOException;
import java.util.List;
import java.util.Set;

public class ConfigMessage implements Message {

  private boolean enabled;
  private ProfilingMode mode;
  private Set<Long> ids;
  private ProfilingConfig config;
  private ThreadStateFilter threadFilter;
  private List<ClassFilterRule> entries;

  public ConfigMessage(final boolean enabled,
                       final ProfilingMode mode,
                       final Set<Long> ids,
                       ProfilingConfig config,
                       List<ClassFilterRule> entries,
                       final ThreadStateFilter threadStateFilter) {

    this.enabled = enabled;
    this.mode = mode;
    this.ids = ids;
    this.config = config;
    this.entries = entries;
    threadFilter = threadStateFilter;
  }

  /**
   * The only setter, so the enabled flag can be changed before sending without rebuilding the
   * message.
   */
  public void setEnabled(boolean enabled){
    this.enabled = enabled;
  }

  @Override
  public void read(final MessageInput input) throws IOException {
    throw new UnsupportedOperationException();
  }

  @Override
  public void write(final MessageOutput output) throws IOException {
    output.writeBoolean(enabled);
    // mode and threadFilter are dereferenced unconditionally and must be non-null.
    output.writeInt(mode.getCode());
    // A null id set is sent as a zero count; the ids follow in the set's iteration order.
    if ( ids == null ) {
      output.writeShort(0);
    } else {
      output.writeShort(ids.size());

      for (Long id : ids) {
        output.writeId(id);
      }
    }
    // An absent ProfilingConfig is written as the single byte 0.
    if ( config == null ) {
      output.writeByte(0);
    } else {
      config.write(output);
    }

    if ( entries == null ) {
      output.writeShort(0);
    } else {
      output.writeShort(entries.size());

      for (ClassFilterRule entry : entries) {
        entry.write(output);
      }
    }

    output.writeInt(threadFilter.getCode());
  }
}
