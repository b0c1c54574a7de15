package com.zendeno.frontend.views.monitors.locking;

import com.zendeno.frontend.ui.panels.ViewPanel;

/**
 * The recorded monitor events of a session, as the locking history views show them.
 */
public class LockingHistory {
    /**
     * A thread blocked on or waiting for a monitor from start to end (times as in thread series,
     * times 10000), with the thread's stack at that moment.
     */
    public static class LockEvent {
        final long threadId;
        final long start;
        final long end;
        private final String monitor;
        private final String[] stackTrace;

        public LockEvent(long threadId, long start, long end, String monitor, String[] stackTrace) {
            this.threadId = threadId;
            this.start = start;
            this.end = end;
            this.monitor = monitor;
            this.stackTrace = stackTrace;
        }

        public String getMonitor() {
            return monitor;
        }

        public String[] getStackTrace() {
            return stackTrace;
        }

        @Override
        public String toString() {
            return monitor + " (thread " + threadId + ", " + start + " - " + end + ")";
        }
    }

    private final LockHistoryModel lockHistory;

    public LockingHistory(ViewPanel panel) {
        lockHistory = new LockHistoryModel(panel);
    }

    public LockHistoryModel getLockHistory() {
        return lockHistory;
    }
}
