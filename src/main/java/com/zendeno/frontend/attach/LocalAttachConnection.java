package com.zendeno.frontend.attach;

import java.io.IOException;

import javax.management.NotificationListener;
import javax.management.remote.JMXServiceURL;

/**
 * Connects to the MBean server of a local profiled JVM through the connector address it publishes.
 */
public class LocalAttachConnection extends JvmConnection {

    public LocalAttachConnection(LocalJvm jvm, ConnectionListener connectionListener, NotificationListener notificationListener, Object handback)
        throws IOException {
        connect(new JMXServiceURL(jvm.getConnectorAddress()), connectionListener, notificationListener, handback);
    }
}
