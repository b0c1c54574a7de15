package com.zendeno.core.comm.event;

import java.util.EventObject;

/**
 * Progress of one request: the step, its progress value (-1 while unknown) and a header text.
 */
public class EventInfo extends EventObject {

  private int requestId;
  private ResultInfo result;
  private int delay;
  private String header;

  public EventInfo(Object source, int requestId, ResultInfo result, int delay, String header) {
    super(source);

    this.requestId = requestId;
    this.result = result;
    this.delay = delay;
    this.header = header;
  }

  public int getRequestId() {
    return requestId;
  }

  public ResultInfo getResult() {
    return result;
  }

  public int getDelay() {
    return delay;
  }

  public String getHeader() {
    return header;
  }
}
