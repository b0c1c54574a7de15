/*
 * A lock event's monitor and stack are shown as text in a borderless window, with a "Keep open"
 * check box and a button that opens the stack trace. The window is built on the first showPopup
 * call and reused after that, so later calls only move it and show it again. Subclasses supply
 * openStackTrace for the button and onHidden, which runs after each hidePopup.
 */
package com.zendeno.frontend.views.monitors.locking;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JWindow;

/**
 * A small window with the monitor and stack trace of a lock event. A locked popup stays where it
 * is; its button opens the stack trace.
 */
public abstract class AbstractMonitorPopup {
    private final LockHistoryModel model;
    private final JTextArea text = new JTextArea(8, 50);
    private final JCheckBox lockBox = new JCheckBox("Keep open");
    private JWindow window;

    protected AbstractMonitorPopup(LockHistoryModel model) {
        this.model = model;
        text.setEditable(false);
    }

    public abstract void onHidden();

    protected abstract void openStackTrace();

    public LockHistoryModel getModel() {
        return model;
    }

    /**
     * The monitor comes first, then each frame on its own line after "    at ". For monitor "m"
     * and frames {"a", "b"} the text is "m\n    at a\n    at b".
     */
    public void setEvent(LockingHistory.LockEvent event) {
        StringBuilder builder = new StringBuilder(event.getMonitor());
        for (String frame : event.getStackTrace())
            builder.append("\n    at ").append(frame);
        text.setText(builder.toString());
        // Moves the view back to the top, since setText leaves the caret at the end of a long
        // trace.
        text.setCaretPosition(0);
    }

    /**
     * Only the check box state, which the popup itself never acts on.
     */
    public boolean isLocked() {
        return lockBox.isSelected();
    }

    public boolean isPopupVisible() {
        return window != null && window.isVisible();
    }

    public void showPopup(int x, int y) {
        if (window == null) {
            window = new JWindow();
            JButton button = new JButton("Show Stack Trace");
            button.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    openStackTrace();
                }
            });
            JPanel buttons = new JPanel();
            buttons.add(lockBox);
            buttons.add(button);
            window.add(new JScrollPane(text), BorderLayout.CENTER);
            window.add(buttons, BorderLayout.SOUTH);
            window.pack();
        }
        // Offset 10 pixels right and down from the given point.
        window.setLocation(x + 10, y + 10);
        window.setVisible(true);
    }

    /**
     * Must follow a showPopup call, because that is where the window is created.
     */
    public void hidePopup() {
        window.setVisible(false);
        onHidden();
    }
}
