package com.zendeno.frontend.profile.jvm;

import java.util.HashMap;
import java.util.Map;

/**
 * The interface entries of the JVM families the agent supports.
 */
public class ProfilingRegistry {
    private static final ProfilingRegistry INSTANCE = new ProfilingRegistry();

    private final Map<String, InterfaceEntry> entries = new HashMap<String, InterfaceEntry>();

    private ProfilingRegistry() {
        // -agentpath names the library with its full path
        for (JvmVendor vendor : JvmVendor.values())
            entries.put(vendor + "/" + ProfilingInterface.JVMTI, new InterfaceEntry("zendeno", "", false));
    }

    public static ProfilingRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * Null when the interface is not supported on the family.
     */
    public InterfaceEntry findEntry(JvmVendor vendor, ProfilingInterface profilingInterface) {
        return entries.get(vendor + "/" + profilingInterface);
    }
}
