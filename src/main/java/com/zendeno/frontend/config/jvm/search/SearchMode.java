/*
 * Lists where a JVM search can look; toString returns each mode's label, so that text shows
 * wherever a mode is displayed.
 */
package com.zendeno.frontend.config.jvm.search;

/**
 * Where the JVM search looks.
 */
public enum SearchMode {
    COMMON_LOCATIONS("Common locations"),
    LOCAL_HARD_DRIVES("All local hard drives"),
    NONE("No automatic search");

    private final String label;

    SearchMode(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
