package com.zendeno.frontend.views.monitors.locking;

import com.zendeno.frontend.ui.panels.ViewPanel;

import javax.swing.DefaultListModel;

/**
 * The monitor events in the order they were recorded, as the panel lists them.
 */
public class LockHistoryModel extends DefaultListModel {
    private final ViewPanel panel;

    public LockHistoryModel(ViewPanel panel) {
        this.panel = panel;
    }

    public ViewPanel getPanel() {
        return panel;
    }

    /**
     * The last event of the thread that covers the time, or null.
     */
    public LockingHistory.LockEvent findEvent(long threadId, long time) {
        for (int i = size() - 1; i >= 0; i--) {
            LockingHistory.LockEvent event = (LockingHistory.LockEvent) get(i);
            if (event.threadId == threadId && event.start <= time && time <= event.end)
                return event;
        }
        return null;
    }
}
