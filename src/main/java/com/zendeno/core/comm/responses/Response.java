package com.zendeno.core.comm.responses;

/**
 * Base of the agent's replies: a result code and the request, session and time it answers.
 */
public class Response {

  protected int code = ResponseCodes.Code.ERROR_OK;
  private int requestId;
  private int sessionId;
  private long timestamp;
  private Response result;
  private Throwable error;

  public Response() {
  }

  /**
   * A reply that carries the result of a request, and the error that replaced it, if any.
   */
  public Response(Response result) {
    this.result = result;
  }

  public Response(Response result, Throwable error) {
    this(result);
    this.error = error;
  }

  public Response getResult() {
    return result;
  }

  public Throwable getError() {
    return error;
  }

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
