/*
 * Extends ConfigMessage with the ProfilingOptions value and an int-counted list of ints appended
 * after the base fields. The config and rule list are passed as null, so the base payload carries
 * a zero byte and a zero short in those slots.
 */
package com.zendeno.core.comm.commands;

import com.zendeno.core.comm.MessageOutput;

import java.io.IOException;
import java.util.Collection;
import java.util.Set;

public class ExtendedIdsMessage extends ConfigMessage {

  private ProfilingOptions settings;
  private Collection<Integer> values;

  public ExtendedIdsMessage(final boolean enabled,
                            final ProfilingMode mode,
                            final Set<Long> ids,
                            final ThreadStateFilter threadFilter,
                            final ProfilingOptions settings,
                            final Collection<Integer> values) {


    super(enabled, mode, ids, null, null, threadFilter);

    this.settings = settings;
    this.values = values;
  }

  /**
   * Replaces the collection after construction; write sends whatever is held at that moment.
   */
  public void setValues(Collection<Integer> values) {
    this.values = values;
  }

  @Override
  public void write(MessageOutput output) throws IOException {
    super.write(output);

    output.writeInt(settings.getValue());

    // A null collection is sent as a zero count; each element is unboxed to int, so elements must
    // be non-null.
    if ( values == null ) {
      output.writeInt(0);
    } else {
      output.writeInt(values.size());

      for (Integer value : values) {
        output.writeInt(value);
      }
    }
  }
}
