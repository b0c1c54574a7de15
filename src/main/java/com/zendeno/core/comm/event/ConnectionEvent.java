package com.zendeno.core.comm.event;

import com.zendeno.core.comm.responses.Response;

/**
 * A change of a connection's state, a reply that arrived, or the progress of a request.
 */
public class ConnectionEvent extends CommEvent {

  public enum Type {
    NO_VALID_PORT, UNKNOWN_HOST, RETRYING, TIMED_OUT, UNRECOVERABLE_ERROR, CONNECTION_ESTABLISHED,
    CONNECTION_LOST, WRONG_LIBRARY_VERSION, INVALID_LIBRARY_VERSION_ANSWER, RETRANSFORMATION_INCOMPLETE,
    INVALID_LICENSE, PARAMETERS_SET, DATA_AVAILABLE, PROGRESS_INFO
  }

  private Type type;
  private int id;
  private ResultInfo result;
  private int progress;
  private String message;

  public ConnectionEvent(Object source, Type type, Response payload) {
    super(source, payload);

    this.type = type;
  }

  /**
   * A PROGRESS_INFO event for the request with the given id.
   */
  public ConnectionEvent(Object source, int id, ResultInfo result, int progress, String message) {
    this(source, Type.PROGRESS_INFO, null);

    this.id = id;
    this.result = result;
    this.progress = progress;
    this.message = message;
  }

  public Type getType() {
    return type;
  }

  public int getId() {
    return id;
  }

  public ResultInfo getResult() {
    return result;
  }

  public int getProgress() {
    return progress;
  }

  public String getMessage() {
    return message;
  }
}
