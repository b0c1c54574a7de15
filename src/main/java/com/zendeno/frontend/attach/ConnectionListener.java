package com.zendeno.frontend.attach;

/**
 * Asked for credentials when an MBean server refuses a connection without them.
 */
public interface ConnectionListener {
    /**
     * @return null when the user gives none
     */
    Credentials getCredentials();
}
