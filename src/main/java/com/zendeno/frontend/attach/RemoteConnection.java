package com.zendeno.frontend.attach;

import java.io.IOException;

import javax.management.NotificationListener;
import javax.management.remote.JMXServiceURL;

/**
 * Connects to the RMI connector that the agent starts on the port of zendeno.jmxServerPort.
 */
public class RemoteConnection extends JvmConnection {

    public RemoteConnection(String host, int port, ConnectionListener connectionListener, NotificationListener notificationListener, Object handback)
        throws IOException {
        connect(new JMXServiceURL("service:jmx:rmi:///jndi/rmi://" + host + ":" + port + "/jmxrmi"), connectionListener, notificationListener, handback);
    }
}
