/*
 * Anything that can report a count as an int.
 */
package com.zendeno.core.comm.commands;

public interface Counter {

  int getCount();
}
