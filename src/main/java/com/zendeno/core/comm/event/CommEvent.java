/*
 * Event that carries a Response from a given source.
 */
package com.zendeno.core.comm.event;

import com.zendeno.core.comm.responses.Response;

import java.util.EventObject;

public class CommEvent extends EventObject {

  private Response payload;

  public CommEvent(final Object source, final Response payload) {
    super(source);

    this.payload = payload;
  }

  public Response getPayload() {
    return payload;
  }

  /**
   * Returns the payload's code, or -1 when the event has no payload.
   */
  public int getCode() {
    if (payload == null) {
      return -1;
    }

    return payload.getCode();
  }
}
