package com.zendeno.agent;

public class AgentEnvironment {

    /**
     * Set -Dzendeno.randomPorts=true where several profiler processes share a machine, so their
     * ports are drawn at random instead of scanned from a fixed start.
     */
    public static boolean useRandomPorts() {
        return Boolean.getBoolean("zendeno.randomPorts");
    }
}
