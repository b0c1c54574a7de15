/*
 * Popup that shows a lock event on the thread timeline. Its stack-trace action brings forward the
 * view panel that owns the lock history model, and hiding it needs no cleanup.
 */
package com.zendeno.frontend.threadview;

import com.zendeno.frontend.Frontend;
import com.zendeno.frontend.ui.panels.ViewPanel;
import com.zendeno.frontend.views.monitors.locking.AbstractMonitorPopup;
import com.zendeno.frontend.views.monitors.locking.LockHistoryModel;

public class MonitorStackPopup extends AbstractMonitorPopup {
    public MonitorStackPopup(LockHistoryModel lockHistoryModel) {
        super(lockHistoryModel);
    }

    @Override
    public void onHidden() {
    }

    @Override
    protected void openStackTrace() {
        // The panel that owns the model lists the recorded monitor events.
        ViewPanel panel = getModel().getPanel();
        // The panel's context is cast to Frontend to reach the view registry that can show the
        // panel.
        Frontend context = (Frontend) panel.getContext();
        context.getViews().show(panel);
    }
}
