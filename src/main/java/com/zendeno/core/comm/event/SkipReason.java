package com.zendeno.core.comm.event;

/**
 * Whether and how a long step can be left out. Only an interactive step can be skipped while it
 * runs; the others are left out through options.
 */
public enum SkipReason {
  NONE(null), OPTION("Optional step"), GENERAL_SETTING("Optional step"), INTERACTIVE("Optional step");

  private String step;

  SkipReason(String step) {
    this.step = step;
  }

  public String getStep() {
    return step;
  }

  public boolean isSkippable() {
    return this == INTERACTIVE;
  }
}
