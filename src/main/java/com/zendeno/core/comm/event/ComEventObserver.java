/*
 * Listener interface receiving CommEvent objects, with a DEFAULT_PRIORITY constant of 10 for
 * implementers.
 */
package com.zendeno.core.comm.event;

import java.util.EventListener;

public interface ComEventObserver extends EventListener {

  int DEFAULT_PRIORITY = 10;

  void onEvent(CommEvent event);

}
