/*
 * Starts a JMX connector server on the platform MBean server with an authenticator that accepts
 * only one user and password. It then checks that RemoteConnection keeps asking its listener for
 * credentials until they are accepted, that it reports the connection's close through the
 * notification listener, and that it fails with an IOException once the listener has none left.
 */
package com.zendeno.frontend.attach;

import static org.junit.Assert.*;

import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.net.ServerSocket;
import java.rmi.registry.LocateRegistry;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.management.Notification;
import javax.management.NotificationListener;
import javax.management.remote.JMXAuthenticator;
import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;
import javax.security.auth.Subject;

import org.junit.Test;

public class JvmConnectionTest {

    @Test
    public void credentialsAreAskedUntilTheServerAcceptsThem() throws Exception {
        // A free port is found by opening and closing a server socket on port 0, and the RMI
        // registry is then created on it.
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();
        LocateRegistry.createRegistry(port);
        Map<String, Object> environment = new HashMap<String, Object>();
        environment.put(JMXConnectorServer.AUTHENTICATOR, new JMXAuthenticator() {
            public Subject authenticate(Object credentials) {
                // The credentials arrive as the String[] the client passed; anything other than
                // admin/secret is refused.
                if (!Arrays.equals(new String[] {"admin", "secret"}, (String[]) credentials))
                    throw new SecurityException("refused");
                return new Subject();
            }
        });
        JMXConnectorServer server = JMXConnectorServerFactory.newJMXConnectorServer(
            new JMXServiceURL("service:jmx:rmi:///jndi/rmi://localhost:" + port + "/jmxrmi"), environment, ManagementFactory.getPlatformMBeanServer());
        server.start();
        try {
            final List<Credentials> answers = new ArrayList<Credentials>(Arrays.asList(new Credentials("admin", "wrong"), new Credentials("admin", "secret")));
            final List<String> notifications = new ArrayList<String>();
            ConnectionListener listener = new ConnectionListener() {
                public Credentials getCredentials() {
                    // Hands out the queued answers in order, then null when none remain.
                    return answers.isEmpty() ? null : answers.remove(0);
                }
            };
            RemoteConnection connection = new RemoteConnection("localhost", port, listener, new NotificationListener() {
                public void handleNotification(Notification notification, Object handback) {
                    notifications.add(notification.getType());
                }
            }, null);
            // Both answers were used: the wrong one was refused and the second accepted.
            assertTrue(answers.isEmpty());
            assertTrue(connection.getMBeanServerConnection().getMBeanCount() > 0);
            connection.disconnect();
            // Closing the connection sends the standard JMX connection-closed notification.
            assertTrue(notifications.contains("jmx.remote.connection.closed"));
            try {
                // The listener's queue is empty now, so getCredentials returns null and the
                // constructor must throw IOException.
                new RemoteConnection("localhost", port, listener, null, null);
                fail();
            }
            catch (IOException e) {
                // no credentials given
            }
        }
        finally {
            server.stop();
        }
    }
}
