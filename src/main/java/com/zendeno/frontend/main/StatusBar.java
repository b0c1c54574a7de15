/*
 * Panel that lays out, left to right, a session state label, an elapsed-time label and a growing
 * row of clickable notification buttons. Callers push updates through setState and setElapsed;
 * each notification button removes itself when clicked and then runs its action.
 */
package com.zendeno.frontend.main;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

/**
 * The state of the session, its running time and notifications the user can open.
 */
public class StatusBar extends JPanel {
    /**
     * Only these two codes get text of their own; setState shows any other int as Disconnected.
     */
    public static final int STATE_CONNECTED = 1;
    public static final int STATE_SNAPSHOT = 4;

    /**
     * Reads "Not connected" until setState is first called.
     */
    private final JLabel stateLabel = new JLabel("Not connected");
    private final JLabel elapsedLabel = new JLabel();
    private final JPanel notifications = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));

    public StatusBar() {
        super(new FlowLayout(FlowLayout.LEFT, 10, 2));
        setBorder(new EtchedBorder());
        add(stateLabel);
        add(elapsedLabel);
        add(notifications);
    }

    public void setState(int state) {
        stateLabel.setText(state == STATE_CONNECTED ? "Connected" : state == STATE_SNAPSHOT ? "Snapshot" : "Disconnected");
    }

    /**
     * A negative time clears the display.
     */
    public void setElapsed(int seconds) {
        // For example 3725 seconds gives "1:02:05"; hours are not wrapped, so 90000 gives
        // "25:00:00".
        elapsedLabel.setText(seconds < 0 ? "" : String.format("%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
    }

    /**
     * The notification stays until it is clicked, which runs the action.
     */
    public void addNotification(String text, final Action action) {
        // The action must not be null; a missing small icon just gives a button with text only.
        final JButton button = new JButton(text, (Icon) action.getValue(Action.SMALL_ICON));
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The button is removed and the row laid out again before the action runs, so the
                // action finds the notification already gone.
                notifications.remove(button);
                notifications.revalidate();
                action.actionPerformed(e);
            }
        });
        notifications.add(button);
        // Revalidating lets the new button take its place in the row.
        notifications.revalidate();
    }
}
