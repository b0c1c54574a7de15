package com.zendeno.frontend.profile.jvm;

import com.zendeno.frontend.profile.model.JvmConfiguration;

/**
 * The family of a JVM, with the options that the agent needs on it.
 */
public enum JvmVendor {
    CLASSIC("Java 8 and older", ""),
    MODULAR("Java 9 and newer", "--add-exports=java.base/jdk.internal.perf=ALL-UNNAMED --add-exports=java.base/jdk.internal.vm=ALL-UNNAMED "
                                + "--add-exports=jdk.management.agent/jdk.internal.agent=ALL-UNNAMED "
                                + "--add-exports=java.management/sun.management.counter=ALL-UNNAMED");

    private final String name;
    private final String vendorOptions;

    JvmVendor(String name, String vendorOptions) {
        this.name = name;
        this.vendorOptions = vendorOptions;
    }

    public static JvmVendor forJvm(JvmConfiguration jvm) {
        return jvm.getVersion().startsWith("1.") ? CLASSIC : MODULAR;
    }

    public String getName() {
        return name;
    }

    /**
     * JVM options that the agent's perf counters need.
     */
    public String getVendorOptions() {
        return vendorOptions;
    }
}
