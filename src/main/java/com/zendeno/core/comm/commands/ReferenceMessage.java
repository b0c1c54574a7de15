/*
 * Sends a set of references after the TypedMessage header. The constructor converts each Reference
 * into a ReferenceDescriptor and adds it to a HashSet, keeping one of any descriptors that compare
 * equal. write then sends the direction code as a byte, the enabled flag, and the descriptors as a
 * sequence in which true precedes each one and false ends it.
 */
package com.zendeno.core.comm.commands;

import com.zendeno.core.comm.MessageInput;
import com.zendeno.core.comm.MessageOutput;
import com.zendeno.core.model.Reference;
import com.zendeno.core.model.ReferenceDescriptor;

import java.io.IOException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class ReferenceMessage extends TypedMessage {

  private Set<ReferenceDescriptor> entries = new HashSet<ReferenceDescriptor>();
  private boolean enabled;
  private ReferenceDirection mode;

  public ReferenceMessage(int type, ReferenceDirection mode, Collection<Reference> entries, boolean enabled) {
    super(type);

    this.mode = mode;

    // The entries collection must be non-null; it is read once here and not kept.
    for (Reference entry : entries) {
      this.entries.add(new ReferenceDescriptor(entry.getSourceId(), entry.getTargetId(), entry.getKind()));
    }

    this.enabled = enabled;
  }

  @Override
  public void read(MessageInput input) throws IOException {
    throw new UnsupportedOperationException();
  }

  @Override
  public void write(MessageOutput output) throws IOException {
    super.write(output);

    output.writeByte(mode.getCode());
    output.writeBoolean(enabled);

    if ( entries != null ) {
      // Descriptors are sent in HashSet iteration order, not in the order they were passed in.
      for ( ReferenceDescriptor entry : entries ) {
        output.writeBoolean(true);
        entry.write(output);
      }
    }

    output.writeBoolean(false);
  }

  public Set<ReferenceDescriptor> getEntries() {
    return entries;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public ReferenceDirection getMode() {
    return mode;
  }
}
