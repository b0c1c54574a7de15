/*
 * Toolbar with one label whose text start, pause and stop replace; no other state is kept.
 */
package com.zendeno.frontend.toolbar;

import javax.swing.JLabel;
import javax.swing.JToolBar;

/**
 * Tells whether the views are updated from the profiled JVM.
 */
public class TimerBar extends JToolBar {
    private final JLabel stateLabel = new JLabel();

    public TimerBar() {
        setFloatable(false);
        add(stateLabel);
        // Begins with the stopped text until start or pause is called.
        stop();
    }

    public void start() {
        stateLabel.setText("Views update");
    }

    public void pause() {
        stateLabel.setText("View updates paused");
    }

    public void stop() {
        stateLabel.setText("No updates");
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Disabling the toolbar does not grey out its children, so the label is set as well.
        stateLabel.setEnabled(enabled);
    }
}
