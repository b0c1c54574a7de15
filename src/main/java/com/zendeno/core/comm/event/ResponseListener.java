/*
 * Single-method callback that receives an EventInfo.
 */
package com.zendeno.core.comm.event;

public interface ResponseListener {
  void received(EventInfo eventInfo);
}
