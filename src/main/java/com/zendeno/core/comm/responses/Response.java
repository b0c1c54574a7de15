package com.zendeno.core.comm.responses;

/**
 * Base of the agent's replies: a result code and the request, session and time it answers.
 */
public class Response {

  protected int code = ResponseCodes.Code.ERROR_OK;
  private int requestId;
  private int sessionId;
  private long timestamp;

  public int getCode() {
    return code;
  }

  public int getRequestId() {
    return requestId;
  }

  public void setRequestId(int requestId) {
    this.requestId = requestId;
  }

  public int getSessionId() {
    return sessionId;
  }

  public void setSessionId(int sessionId) {
    this.sessionId = sessionId;
  }

  public long getTimestamp() {
    return timestamp;
  }

  public void setTimestamp(long timestamp) {
    this.timestamp = timestamp;
  }
}
