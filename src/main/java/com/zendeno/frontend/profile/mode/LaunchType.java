package com.zendeno.frontend.profile.mode;

/**
 * Whether a session starts the profiled program itself or attaches to a running one.
 */
public enum LaunchType {
    LAUNCH, ATTACH
}
