/*
 * Maps the numeric id of a time type to its constant and back.
 */
package com.zendeno.core.comm.commands;

public enum TimeType {
  ELAPSED(0);

  private int id;

  TimeType(int id) {
    this.id = id;
  }

  public int getId() {
    return id;
  }

  /**
   * An unknown id returns null.
   */
  public static TimeType fromId(int id) {
    // Linear scan over the constants: fromId(0) gives ELAPSED, any other id gives null.
    for (TimeType type : values()) {
      if (type.id == id) {
        return type;
      }
    }
    return null;
  }
}
