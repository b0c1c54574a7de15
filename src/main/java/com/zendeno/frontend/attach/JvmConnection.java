package com.zendeno.frontend.attach;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.management.MBeanServerConnection;
import javax.management.NotificationListener;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

/**
 * A JMX connection to the MBean server of a profiled JVM.
 */
public abstract class JvmConnection {
    private JMXConnector connector;

    /**
     * Asks the listener for credentials as long as the server refuses the connection; the
     * notification listener hears when the connection closes.
     */
    protected void connect(JMXServiceURL url, ConnectionListener connectionListener, NotificationListener notificationListener, Object handback)
        throws IOException {
        Map<String, Object> environment = new HashMap<String, Object>();
        while (connector == null) {
            try {
                connector = JMXConnectorFactory.connect(url, environment);
            }
            catch (SecurityException e) {
                Credentials credentials = connectionListener.getCredentials();
                if (credentials == null)
                    throw new IOException(e.getMessage());
                environment.put(JMXConnector.CREDENTIALS, new String[] {credentials.getUserName(), credentials.getPassword()});
            }
        }
        connector.addConnectionNotificationListener(notificationListener, null, handback);
    }

    public MBeanServerConnection getMBeanServerConnection() throws IOException {
        return connector.getMBeanServerConnection();
    }

    public void disconnect() {
        try {
            connector.close();
        }
        catch (IOException e) {
            // the connection is gone already
        }
    }
}
