package com.zendeno.frontend.profile.types;

/**
 * How the config file reaches a remote profiled JVM when the profiling settings change.
 */
public enum TargetMode {
    MANUAL("Copy manually"),
    COPY("Copy to directory"),
    COMMAND("Execute command");

    private final String label;

    TargetMode(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
