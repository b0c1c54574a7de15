package com.zendeno.frontend.console;

import java.awt.Font;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * The output of a launched program and the session's messages. Text written from any thread is
 * collected and shown on the next flush.
 */
public class Console extends JTextArea {
    private final StringBuilder pending = new StringBuilder();

    public Console() {
        setEditable(false);
        setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
    }

    public void write(String text) {
        synchronized (pending) {
            pending.append(text);
        }
    }

    public void flushLog() {
        final String text;
        synchronized (pending) {
            text = pending.toString();
            pending.setLength(0);
        }
        if (text.length() == 0)
            return;
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                append(text);
            }
        });
    }

    public void clear() {
        synchronized (pending) {
            pending.setLength(0);
        }
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                setText("");
            }
        });
    }
}
