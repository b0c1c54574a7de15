/*
 * Listener interface with one callback that receives a ConnectionEvent.
 */
package com.zendeno.core.comm.event;

import java.util.EventListener;

public interface ComEventListener extends EventListener {

  void comEventRaised(ConnectionEvent comEvent);

}
