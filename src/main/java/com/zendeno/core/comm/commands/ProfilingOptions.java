/*
 * Holds whether profiling is active, its mode and an int value, all set once in the constructor
 * with no setters to change them.
 */
package com.zendeno.core.comm.commands;

public class ProfilingOptions {

  private boolean active;
  private ProfilingMode mode;
  private int value;

  public ProfilingOptions(boolean active, ProfilingMode mode, int value) {
    this.active = active;
    this.mode = mode;
    this.value = value;
  }

  public boolean isActive() {
    return active;
  }

  public ProfilingMode getMode() {
    return mode;
  }

  public int getValue() {
    return value;
  }
}
