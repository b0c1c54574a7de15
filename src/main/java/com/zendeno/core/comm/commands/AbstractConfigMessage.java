/*
 * Serializes a profiling configuration command for the outgoing direction only, since read throws.
 * The constructor stores every value and write emits them in a fixed order: the enabled flag, the
 * codes of settings and config, the ProfilingConfig, a short-counted list of rules, the flag, an
 * int-counted array of matchers taken from classFilter, and last the package pattern as a UTF
 * string. A null ProfilingConfig, rule list, classFilter or pattern is still written, as a zero
 * count, a zero byte or an empty string, so every slot is present on the wire.
 */
package com.zendeno.core.comm.commands;

import com.zendeno.core.comm.Message;
import com.zendeno.core.comm.MessageInput;
import com.zendeno.core.comm.MessageOutput;
import com.zendeno.core.model.ClassMatcher;
import com.zendeno.core.model.ProfilingConfig;
import com.zendeno.core.model.ProfilingConfig.ClassFilterRule;

import java.io.IOException;
import java.util.List;

public abstract class AbstractConfigMessage implements Message {

  private boolean enabled;
  private ProfilingConfig filter;
  private ProfilingMode settings;
  private AllocRecordingType config;
  private boolean flag;
  private ClassFilter classFilter;
  /**
   * Package-private, unlike the other fields; written as a short count followed by each rule's own
   * encoding.
   */
  List<ClassFilterRule> entries;

  public AbstractConfigMessage(final boolean enabled,
                               final ProfilingMode settings,
                               AllocRecordingType config,
                               ProfilingConfig filter,
                               List<ClassFilterRule> entries,
                               boolean flag,
                               ClassFilter classFilter) {

    this.enabled = enabled;
    this.settings = settings;
    this.config = config;
    this.filter = filter;
    this.entries = entries;
    this.flag = flag;
    this.classFilter = classFilter;
  }

  @Override
  public void read(final MessageInput input) throws IOException {
    throw new UnsupportedOperationException();
  }

  @Override
  public void write(final MessageOutput output) throws IOException {
    output.writeBoolean(enabled);
    output.writeInt(settings.getCode());
    output.writeInt(config.getId());
    // An absent ProfilingConfig is written as the single byte 0; otherwise ProfilingConfig.write
    // emits its own encoding into this slot.
    if ( filter == null ) {
      output.writeByte(0);
    } else {
      filter.write(output);
    }

    if ( entries == null ) {
      output.writeShort(0);
    } else {
      output.writeShort(entries.size());

      for (ClassFilterRule entry : entries) {
        entry.write(output);
      }
    }

    output.writeBoolean(flag);

    // Matchers are sent only when classFilter was built with them; a null classFilter,
    // ClassFilter.ALL or a pattern filter gives a zero count. With two matchers the stream holds
    // int 2 followed by each matcher's encoding.
    ClassMatcher[] list = (classFilter != null && classFilter.hasFilters()) ? classFilter.getFilters() : null;
    if ( list == null ) {
      output.writeInt(0);
    } else {
      output.writeInt(list.length);

      for (ClassMatcher filter : list) {
        filter.write(output);
      }
    }

    // Only a pattern-based filter sends its package name; a matcher-based filter, ALL or a null
    // classFilter sends an empty string in this last slot.
    String packageName = (classFilter != null && classFilter.hasPattern()) ? classFilter.getPattern() : "";
    output.writeUTF((packageName == null) ? "" : packageName);
  }
}
