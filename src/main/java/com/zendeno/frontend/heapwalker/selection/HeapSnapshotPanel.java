/*
 * Shows the progress of a heap snapshot in one ProgressView centered in the panel. Events arrive
 * through handleEvent and are processed on the event thread. An event with no result resets the
 * view to its pending state. Otherwise the event's delay, message, skip reason and header go into
 * the progress bar and message area. Cancelling ends the current profiling session.
 */
package com.zendeno.frontend.heapwalker.selection;

import com.common.base.swing.ProgressBar;
import com.zendeno.core.comm.event.EventInfo;
import com.zendeno.core.comm.event.ResultInfo;
import com.zendeno.core.comm.event.SkipReason;
import com.zendeno.frontend.heapwalker.progress.ProgressView;
import com.zendeno.frontend.IconLoader;
import com.zendeno.frontend.ProfilingSessionManager;
import com.zendeno.frontend.heapwalker.view.AbstractHeapPanel;
import com.zendeno.frontend.heapwalker.view.HeapWalkerView;

import net.miginfocom.swing.MigLayout;

public class HeapSnapshotPanel extends AbstractHeapPanel {
    private ProgressView snapshotView;

    public HeapSnapshotPanel(HeapWalkerView heapWalker) {
        super(heapWalker);
        initView();
        layoutView();
    }

    private void initView() {
        snapshotView = new ProgressView();
        // Cancel does not change the view; it ends the session through the frontend's session
        // manager.
        snapshotView.setCancelAction(new Runnable() {
            public void run() {
                getHeapWalker().getFrontend().getSessionManager().finishSession();
            }
        });
    }

    private void layoutView() {
        setLayout(new MigLayout("align 50% 50%", "[]", "[]"));
        add(snapshotView);
    }
    
    public void handleEvent(final EventInfo event) {
        // Swing components may only be changed on the event thread, so the final event is captured
        // and processed there.
        IconLoader.runOnEventThread(new Runnable() {
            public void run() {
                updateView(event);
            }
        });
    }

    private void updateView(EventInfo event) {
        ResultInfo info = event.getResult();
        if (info == null) {
            showSnapshotPending();
        }
        else {
            ProgressBar progressBar = snapshotView.getProgressBar();
            // A delay of -1 means progress is unknown, so the bar is zeroed and made
            // indeterminate; any other delay is shown directly as the progress value.
            if (event.getDelay() == -1) {
                progressBar.setProgressValue(0);
                progressBar.setIndeterminateMode(true);
            }
            else {
                progressBar.setIndeterminateMode(false);
                progressBar.setProgressValue(event.getDelay());
            }
            progressBar.setProgressText(info.getMessage());

            SkipReason reason = info.getSkipReason();
            // Skip is enabled only when the reason allows it, and the message joins the event
            // header with the hint for that reason.
            snapshotView.setCancelEnabled(reason.isSkippable());
            snapshotView.setMessage(
                        ProfilingSessionManager.joinMessages(
                            event.getHeader(), getSkipHint(reason)));

            revalidate();
        }

    }

    /**
     * Returns HTML hint text for the three reasons that have one; every other reason yields null,
     * which is then passed to joinMessages as the hint.
     */
    private String getSkipHint(SkipReason reason) {
        switch (reason) {
            case INTERACTIVE:
                return "<small>You can skip this step by clicking the <b>Skip</b> button to the " +
                        "right or by adjusting the overhead options in " +
                        "the heap walker options dialog.</small>";
            case OPTION:
                return "<small>You can skip this step by adjusting the overhead options in " +
                        "the heap walker options dialog.</small>";
            case GENERAL_SETTING:
                return "<small>You can skip this step by customizing the heap dump analysis type " +
                        "in General Settings -> Snapshots.</small>";
            default:
                return null;
        }
    }

    /**
     * Sets an indeterminate bar with fixed text, clears the message and disables cancel, because
     * there is no result yet that could be skipped.
     */
    public void showSnapshotPending() {
        ProgressBar progressBar = snapshotView.getProgressBar();
        progressBar.setProgressValue(0);
        progressBar.setIndeterminateMode(true);
        progressBar.setProgressText("Creating a snapshot of the heap");
        snapshotView.setMessage(null);
        snapshotView.setCancelEnabled(false);
    }
}
