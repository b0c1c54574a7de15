/*
 * Panel of the local attach type, with a single process-id field. A blank id is accepted and saved
 * as an empty string, which leaves the choice of JVM until the session starts.
 */
package com.zendeno.frontend.sessions;

import com.zendeno.frontend.profile.CallFilter;

import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Attach to a JVM on this computer: by process id, or chosen from a list when the session starts.
 */
public class LocalAttachConfig extends TypeConfigPanel {
    private final JTextField processIdField = new JTextField();

    public LocalAttachConfig(SessionSettingsPage page) {
        super(page);
        add(new JLabel("Process ID:"));
        add(processIdField);
        add(new JLabel("Leave the process ID empty to choose the JVM when the session starts."), "skip");
    }

    public void load(CallFilter callFilter) {
        processIdField.setText(callFilter.getProcessId());
    }

    public boolean save(CallFilter callFilter, boolean showing) {
        callFilter.setProcessId(processIdField.getText().trim());
        return true;
    }

    public boolean validateInput() {
        // Blank input passes at once. Otherwise checkNumber gets the untrimmed text and the range
        // 1 to Integer.MAX_VALUE.
        return processIdField.getText().trim().length() == 0
               || checkNumber(processIdField, processIdField.getText(), 1, Integer.MAX_VALUE, "Please enter a valid process ID");
    }

    public void reset() {
        processIdField.setText("");
    }
}
