/*
 * Names the two session kinds, each with a label, an icon and a description for choosing between
 * them. toString returns the label, so the constants can be shown directly in Swing components.
 */
package com.zendeno.frontend.profile.types;

import com.zendeno.frontend.IconLoader;

import javax.swing.Icon;

/**
 * Whether a session attaches to a running JVM or launches the profiled program itself.
 */
public enum SessionKind {
    ATTACH("Attach", "session_attach_32.png", "Profile a JVM that is already running, on this computer or on a remote one."),
    LAUNCH("Launch", "session_launch_32.png", "Start the profiled program from the profiler, with the profiling agent loaded.");

    private final String label;
    private final Icon icon;
    private final String description;

    SessionKind(String label, String iconName, String description) {
        this.label = label;
        // The icon is loaded once, during enum class initialization, the first time SessionKind is
        // used.
        this.icon = IconLoader.loadIcon(iconName);
        this.description = description;
    }

    public Icon getIcon() {
        return icon;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return label;
    }
}
