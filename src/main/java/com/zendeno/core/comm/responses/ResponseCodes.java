/*
 * Groups reply result codes as interface constants; ERROR_OK is 0.
 */
package com.zendeno.core.comm.responses;

public class ResponseCodes {

  public interface Code {
    int ERROR_OK = 0;
  }
}
