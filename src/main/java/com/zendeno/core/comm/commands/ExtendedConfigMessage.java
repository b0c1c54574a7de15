/*
 * Extends ConfigMessage by appending the ProfilingOptions active flag and mode code plus two
 * booleans after the base fields. The rule list is passed as null, so its slot in the base payload
 * is a zero count.
 */
package com.zendeno.core.comm.commands;

import com.zendeno.core.comm.MessageOutput;
import com.zendeno.core.model.ProfilingConfig;

import java.io.IOException;
import java.util.Set;

public class ExtendedConfigMessage extends ConfigMessage {

  private ProfilingOptions settings;
  private boolean sampling;
  private boolean verbose;

  public ExtendedConfigMessage(boolean enabled, ProfilingMode mode, Set<Long> ids, ProfilingConfig config, ThreadStateFilter threadFilter, ProfilingOptions settings, boolean sampling, boolean verbose) {
    super(enabled, mode, ids, config, null, threadFilter);

    this.settings = settings;
    this.sampling = sampling;
    this.verbose = verbose;
  }

  @Override
  public void write(MessageOutput output) throws IOException {
    super.write(output);

    // settings must be non-null; its flag and mode code are written before sampling and verbose.
    output.writeBoolean(settings.isActive());
    output.writeInt(settings.getMode().getCode());

    output.writeBoolean(sampling);
    output.writeBoolean(verbose);
  }
}
