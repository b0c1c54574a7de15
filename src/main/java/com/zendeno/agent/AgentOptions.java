package com.zendeno.agent;

/**
 * Options of the agent's JMX control point, read from system properties of the profiled JVM.
 */
public interface AgentOptions {

    /**
     * With a port above 0 the Controller MBean gets its own MBean server and RMI connector.
     */
    int JMX_SERVER_PORT = Integer.getInteger("zendeno.jmxServerPort", 0).intValue();

    String JMX_PASSWORD_FILE = System.getProperty("zendeno.jmxPasswordFile", "");

    /**
     * Seconds after the start before the Controller MBean is registered.
     */
    int MBEAN_DELAY = Integer.getInteger("zendeno.mbeanDelay", 0).intValue();
}
