/*
 * Lifecycle state of a connection: uninitialized, initialized or dead.
 */
package com.zendeno.core.comm;

public enum ConnectionState {
  UNINITIALIZED, INITIALIZED, DEAD
}
