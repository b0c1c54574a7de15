/*
 * Defines a connection as something that reports whether it is closed.
 */
package com.zendeno.core.monitor;

public interface Connection
{
    public boolean isClosed();
}
