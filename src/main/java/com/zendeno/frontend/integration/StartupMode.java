package com.zendeno.frontend.integration;

/**
 * How a JVM started with the agent behaves until the GUI connects.
 */
public enum StartupMode {
    WAIT("Wait for a connection from the GUI", ""),
    NOWAIT("Start immediately, connect later", "nowait"),
    OFFLINE("Profile offline, no connection from the GUI", "offline");

    private final String label;
    private final String code;

    StartupMode(String label, String code) {
        this.label = label;
        this.code = code;
    }

    /**
     * The agent option of the mode; empty for WAIT, the agent's default.
     */
    public String getCode() {
        return code;
    }

    @Override
    public String toString() {
        return label;
    }
}
