package com.zendeno.agent;

class LockManager {

    /**
     * Loads the lock classes before the monitor recording can meet them in a callback.
     */
    static void prepare() {
        Agent.classForName("java.util.concurrent.locks.AbstractQueuedSynchronizer");
        Agent.classForName("java.util.concurrent.locks.LockSupport");
    }
}
