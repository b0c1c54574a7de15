/*
 * Names each long step whose progress a connection reports, with its text; getMessage and getTitle
 * return the same text.
 */
package com.zendeno.core.comm.event;

/**
 * The steps whose progress a connection reports.
 */
public enum ResultInfo {
  RETRANSFORMING_CLASSES("Retransforming classes"),
  SCANNING_HEAP_DUMP("Scanning heap dump"),
  INITIALIZING_HEAP_DUMP("Initializing heap dump"),
  PURGING_INDEX("Purging index"),
  STORING_ANALYSIS("Storing heap dump analysis"),
  CREATING_DATA_SET("Creating data set");

  private String message;
  /**
   * No constructor sets another reason, so every step keeps NONE and none is skippable.
   */
  private SkipReason skipReason = SkipReason.NONE;

  ResultInfo(String message) {
    this.message = message;
  }

  public String getMessage() {
    return message;
  }

  public String getTitle() {
    return message;
  }

  public SkipReason getSkipReason() {
    return skipReason;
  }
}
