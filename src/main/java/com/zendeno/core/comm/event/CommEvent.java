package com.zendeno.core.comm.event;

import com.zendeno.core.comm.data.Payload;

import java.util.EventObject;

public class CommEvent extends EventObject {

  private Payload payload;

  public CommEvent(final Object source, final Payload payload) {
    super(source);

    this.payload = payload;
  }

  public Payload getPayload() {
    return payload;
  }

  /**
   * Returns -1 when no payload was attached, so callers need no null check.
   */
  public int getCode() {
    if (payload == null) {
      return -1;
    }

    return payload.getCode();
  }
}
