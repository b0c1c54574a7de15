/*
 * Toolbar with three toggle buttons that switch CPU, allocation and monitor recording. One shared
 * listener passes the clicked button's new selected state to the matching session manager setter.
 * The bar starts disabled; enable and setEnabled pass the state on to every button, and reset
 * clears all three selections and disables the bar. The running flag is only stored for callers.
 */
package com.zendeno.frontend.toolbar;

import com.zendeno.frontend.Frontend;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JToggleButton;
import javax.swing.JToolBar;

/**
 * Switches the recordings of a live session on and off.
 */
public class ProfileToolBar extends JToolBar {
    private final JToggleButton cpuButton = new JToggleButton("Record CPU");
    private final JToggleButton allocationsButton = new JToggleButton("Record Allocations");
    private final JToggleButton monitorsButton = new JToggleButton("Record Monitors");
    private boolean running;

    public ProfileToolBar(final Frontend frontend) {
        setFloatable(false);
        add(cpuButton);
        add(allocationsButton);
        add(monitorsButton);
        ActionListener listener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Any source other than the CPU and allocation buttons is taken as the monitor
                // button; only these three buttons have this listener.
                if (e.getSource() == cpuButton)
                    frontend.getSessionManager().setRecordCpu(cpuButton.isSelected());
                else if (e.getSource() == allocationsButton)
                    frontend.getSessionManager().setRecordAllocations(allocationsButton.isSelected());
                else
                    frontend.getSessionManager().setRecordMonitors(monitorsButton.isSelected());
            }
        };
        cpuButton.addActionListener(listener);
        allocationsButton.addActionListener(listener);
        monitorsButton.addActionListener(listener);
        // Stays disabled until a session connects and the bar is enabled.
        setEnabled(false);
    }

    /**
     * Whether the session's program runs under the GUI's control, so stopping ends it.
     */
    public void setRunning(boolean running) {
        // Stored only; nothing in this toolbar reads it.
        this.running = running;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * The session is connected: recordings can be switched. Component.setEnabled(true) calls
     * this too.
     */
    @Override
    @SuppressWarnings("deprecation")
    public void enable() {
        super.enable();
        // Enabling a Swing container does not enable its children, so each button is enabled here.
        for (Component c : getComponents())
            c.setEnabled(true);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Passes the enabled state on to the buttons, since the container's own state does not
        // reach them.
        for (Component c : getComponents())
            c.setEnabled(enabled);
    }

    public void reset() {
        // setSelected does not fire action events, so resetting the buttons does not call the
        // session manager.
        cpuButton.setSelected(false);
        allocationsButton.setSelected(false);
        monitorsButton.setSelected(false);
        setEnabled(false);
    }
}
