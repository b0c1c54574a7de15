/*
 * A panel that holds a progress bar, a Cancel button and a message line. Callers drive the bar
 * through getProgressBar, set the message and choose what Cancel does through setCancelAction.
 */
package com.zendeno.frontend.heapwalker.progress;

import com.common.base.swing.ProgressBar;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * A progress bar with a message below it and a Cancel button beside it.
 */
public class ProgressView extends JPanel {
    private final ProgressBar progressBar = new ProgressBar();
    private final JLabel messageLabel = new JLabel();
    private final JButton cancelButton = new JButton("Cancel");
    private Runnable cancelAction;

    public ProgressView() {
        // The first column is a fixed 300 pixels, which the bar fills; the button sits to its
        // right; the message wraps to a second row and spans both columns.
        super(new MigLayout("insets 0", "[300!][]", "[][]"));
        add(progressBar, "growx");
        add(cancelButton, "wrap");
        add(messageLabel, "spanx");
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // A click made before any cancel action is set, or after it is set to null, does
                // nothing.
                if (cancelAction != null)
                    cancelAction.run();
            }
        });
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public void setCancelAction(Runnable cancelAction) {
        this.cancelAction = cancelAction;
    }

    public void setCancelEnabled(boolean enabled) {
        cancelButton.setEnabled(enabled);
    }

    public void setMessage(String message) {
        // The html prefix makes the label render the message as HTML, so markup in it takes
        // effect. Null clears the label.
        messageLabel.setText(message == null ? null : "<html>" + message);
    }
}
