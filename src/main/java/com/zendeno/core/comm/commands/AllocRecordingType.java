/*
 * Allocation recording types with int ids; fromId scans values() and returns the first constant
 * whose id matches.
 */
package com.zendeno.core.comm.commands;

public enum AllocRecordingType {
  LIVE_ONLY(0);

  private int id;

  AllocRecordingType(int id) {
    this.id = id;
  }

  public int getId() {
    return id;
  }

  /**
   * An unknown id returns null.
   */
  public static AllocRecordingType fromId(int id) {
    for (AllocRecordingType type : values()) {
      if (type.id == id) {
        return type;
      }
    }
    return null;
  }
}
