package com.zendeno.frontend.integration.wizard.settings;

import com.zendeno.frontend.profile.jvm.JvmVendor;
import com.zendeno.frontend.profile.jvm.ProfilingInterface;
import com.zendeno.frontend.profile.model.JvmConfiguration;

/**
 * The JVM that runs the profiled server, and how the agent is loaded into it.
 */
public class ProfilingTarget {
    private final JvmConfiguration jvm;

    public ProfilingTarget(JvmConfiguration jvm) {
        this.jvm = jvm;
    }

    public JvmConfiguration getJvm() {
        return jvm;
    }

    public JvmVendor getJvmVendor() {
        return JvmVendor.forJvm(jvm);
    }

    public ProfilingInterface getProfilingInterface() {
        return ProfilingInterface.JVMTI;
    }

    /**
     * A 64-bit JVM loads the agent library of the wide bin directory.
     */
    public boolean usesAlternateBinDir() {
        return jvm.isX64() || jvm.isArm64();
    }
}
