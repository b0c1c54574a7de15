package com.zendeno.core.comm.data;

/**
 * The agent's note that the profiled session was restarted.
 */
public class SessionStateMessage extends ResultData {
    private final boolean restart;

    public SessionStateMessage(boolean restart) {
        this.restart = restart;
    }

    public boolean isRestart() {
        return restart;
    }
}
