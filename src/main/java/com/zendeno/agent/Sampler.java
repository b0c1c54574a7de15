package com.zendeno.agent;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryPoolMXBean;
import java.lang.management.MemoryUsage;
import java.util.Iterator;

/**
 * Started by Agent.init. When an MBean delay is set, it registers the Controller MBean once the
 * delay has passed.
 */
class Sampler extends Thread {

    Sampler(String name) {
        super(name);
        setDaemon(true);
    }

    void startConditional() {
        if (AgentOptions.MBEAN_DELAY > 0) {
            start();
        }
    }

    public void run() {
        try {
            Thread.sleep(AgentOptions.MBEAN_DELAY * 1000L);
        }
        catch (InterruptedException e) {
        }
        Agent.registerMBean();
    }

    /**
     * @return the free bytes of the class metadata pool, or -1 when it has no limit
     */
    static long getAvailablePermGen() {
        Iterator it = ManagementFactory.getMemoryPoolMXBeans().iterator();
        while (it.hasNext()) {
            MemoryPoolMXBean pool = (MemoryPoolMXBean)it.next();
            String name = pool.getName();
            if (name.indexOf("Perm Gen") >= 0 || name.equals("Metaspace")) {
                MemoryUsage usage = pool.getUsage();
                return usage.getMax() < 0 ? -1 : usage.getMax() - usage.getUsed();
            }
        }
        return -1;
    }
}
