package com.zendeno.frontend.profile.model;

/**
 * The platform a profiled JVM runs on.
 */
public class PlatformInfo {
    private final boolean wide;

    public PlatformInfo(boolean wide) {
        this.wide = wide;
    }

    public boolean is64Bit() {
        return wide;
    }
}
