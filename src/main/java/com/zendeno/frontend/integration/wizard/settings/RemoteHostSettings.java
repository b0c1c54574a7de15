/*
 * Wizard page with one field for the remote host's name or address; any text that isn't blank is
 * accepted.
 */
package com.zendeno.frontend.integration.wizard.settings;

import com.zendeno.frontend.integration.IntegrationContext;

import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * The remote computer that the GUI connects to.
 */
public class RemoteHostSettings extends IntegrationSettings {
    private final JTextField hostField = new JTextField();

    public RemoteHostSettings(IntegrationContext context) {
        super(context, "Remote computer", "Please enter the name or the IP address of the remote computer.");
        add(new JLabel("Host:"));
        add(hostField);
    }

    public String getHostName() {
        // Trimmed, so a blank entry reads as empty; the name is not looked up or checked any
        // further.
        return hostField.getText().trim();
    }

    public String getError() {
        return getHostName().length() == 0 ? "Please enter the remote host." : null;
    }
}
