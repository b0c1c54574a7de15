package com.zendeno.frontend.task;

/**
 * A kind of recorded data, saved as a child element of its name. Telemetry has no data to reset.
 */
public enum TaskCategory {
  TELEMETRY("telemetry", false),
  THREAD("thread", true),
  ALLOCATION("allocation", true),
  CPU("cpu", true),
  METHOD_STATS("methodStats", true),
  MONITORS("monitors", true);

  private String name;
  private boolean supported;

  TaskCategory(String name, boolean supported) {
    this.name = name;
    this.supported = supported;
  }

  public String getName() {
    return name;
  }

  /**
   * Whether its data can be reset when recording starts.
   */
  public boolean isSupported() {
    return supported;
  }
}
