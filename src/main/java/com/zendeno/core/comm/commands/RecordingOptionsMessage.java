/*
 * Sends six recording flags as booleans. The constructor sets five of them, and recording stays
 * false until setRecording is called.
 */
package com.zendeno.core.comm.commands;

import com.zendeno.core.comm.Message;
import com.zendeno.core.comm.MessageInput;
import com.zendeno.core.comm.MessageOutput;

import java.io.IOException;

public class RecordingOptionsMessage implements Message {

  private boolean recordAllocations;
  private boolean recordMonitors;
  private boolean recordCpu;
  private boolean recordThreads;
  private boolean recordLocks;
  private boolean recording;

  public RecordingOptionsMessage(final boolean recordAllocations,
                                 final boolean recordMonitors,
                                 final boolean recordCpu,
                                 final boolean recordThreads,
                                 final boolean recordLocks) {

    this.recordAllocations = recordAllocations;
    this.recordMonitors = recordMonitors;
    this.recordCpu = recordCpu;
    this.recordLocks = recordLocks;
    this.recordThreads = recordThreads;
  }

  /**
   * Sets the sixth flag, which is written last.
   */
  public void setRecording(boolean enabled) {
    this.recording = enabled;
  }

  @Override
  public void read(final MessageInput input) throws IOException {
    throw new UnsupportedOperationException();
  }

  @Override
  public void write(final MessageOutput output) throws IOException {
    // The wire order differs from the constructor's order: allocations, threads, monitors, cpu,
    // locks, then recording; the receiver depends on this sequence.
    output.writeBoolean(recordAllocations);
    output.writeBoolean(recordThreads);
    output.writeBoolean(recordMonitors);
    output.writeBoolean(recordCpu);
    output.writeBoolean(recordLocks);
    output.writeBoolean(recording);
  }
}
