package com.zendeno.frontend.profile;

import com.zendeno.frontend.ProfilingSessionManager;

/**
 * The snapshot a session window shows, as its views ask about it.
 */
public class Snapshot {
    private final ProfilingSessionManager sessionManager;

    public Snapshot(ProfilingSessionManager sessionManager) {
        this.sessionManager = sessionManager;
    }

    public boolean isHprofLoaded() {
        return sessionManager.isHprofSnapshot();
    }
}
