package com.zendeno.frontend.profile.types;

import com.zendeno.frontend.profile.mode.LaunchType;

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

    @Override
    public String toString() {
        return label;
    }
}
