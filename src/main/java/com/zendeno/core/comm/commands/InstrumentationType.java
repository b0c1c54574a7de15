/*
 * Instrumentation types with int ids; fromId scans values() and returns the first constant whose
 * id matches.
 */
package com.zendeno.core.comm.commands;

public enum InstrumentationType {
  SAMPLING(0);

  private int id;

  InstrumentationType(int id) {
    this.id = id;
  }

  public int getId() {
    return id;
  }

  /**
   * An unknown id returns null.
   */
  public static InstrumentationType fromId(int id) {
    for (InstrumentationType type : values()) {
      if (type.id == id) {
        return type;
      }
    }
    return null;
  }
}
