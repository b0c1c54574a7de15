/*
 * Lists the ways a session reaches the profiled JVM, each with a display label and a LaunchType.
 * getKind maps the LaunchType onto the two SessionKind values, and forKind uses that mapping to
 * offer the types that match a session kind.
 */
package com.zendeno.frontend.profile.types;

import com.zendeno.frontend.profile.mode.LaunchType;

import java.util.ArrayList;
import java.util.List;

/**
 * How a session reaches the profiled JVM.
 */
public enum AttachType {
    UNKNOWN("Unknown", LaunchType.ATTACH),
    LOCAL_ATTACH("Attach to a local JVM", LaunchType.ATTACH),
    REMOTE_ATTACH("Attach to a remote JVM", LaunchType.ATTACH),
    APPLICATION("Launch an application", LaunchType.LAUNCH),
    APPLET("Launch an applet", LaunchType.LAUNCH),
    WEBSTART("Launch a Web Start application", LaunchType.LAUNCH);

    private final String label;
    private final LaunchType launchType;

    AttachType(String label, LaunchType launchType) {
        this.label = label;
        this.launchType = launchType;
    }

    public LaunchType getLaunchType() {
        return launchType;
    }

    /**
     * LaunchType.LAUNCH maps to SessionKind.LAUNCH and every other value maps to ATTACH, so
     * UNKNOWN counts as an attach type.
     */
    public SessionKind getKind() {
        return launchType == LaunchType.LAUNCH ? SessionKind.LAUNCH : SessionKind.ATTACH;
    }

    /**
     * The types a user can choose for sessions of the kind.
     */
    public static AttachType[] forKind(SessionKind kind) {
        List<AttachType> result = new ArrayList<AttachType>();
        for (AttachType type : values()) {
            // UNKNOWN is never offered. For ATTACH this yields LOCAL_ATTACH and REMOTE_ATTACH; for
            // LAUNCH it yields the three launch types, in declaration order.
            if (type != UNKNOWN && type.getKind() == kind)
                result.add(type);
        }
        return result.toArray(new AttachType[result.size()]);
    }

    @Override
    public String toString() {
        return label;
    }
}
