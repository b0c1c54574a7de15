/*
 * Tab that shows, in a scrolling JList, the lock history of a LockingHistory it creates with
 * itself as owner. It reports the session frontend as its context.
 */
package com.zendeno.frontend.views;

import com.zendeno.frontend.Frontend;
import com.zendeno.frontend.framework.ViewModel;
import com.zendeno.frontend.ui.panels.ViewPanel;
import com.zendeno.frontend.views.monitors.locking.LockingHistory;

import java.awt.BorderLayout;

import javax.swing.JList;
import javax.swing.JScrollPane;

/**
 * The monitors view: the monitor events recorded in the session.
 */
public class MonitorAnalysisTab extends ViewPanel {
    private final Frontend frontend;
    /**
     * Built by the field initializer, before the constructor body runs, so the LockingHistory
     * receives this tab while frontend is still unset.
     */
    private final LockingHistory monitorData = new LockingHistory(this);

    public MonitorAnalysisTab(Frontend frontend) {
        this.frontend = frontend;
        setLayout(new BorderLayout());
        // The list is built once from what getLockHistory returns and is not replaced later in
        // this class.
        add(new JScrollPane(new JList(monitorData.getLockHistory())), BorderLayout.CENTER);
    }

    public ViewModel getContext() {
        return frontend;
    }

    public LockingHistory getMonitorData() {
        return monitorData;
    }
}
