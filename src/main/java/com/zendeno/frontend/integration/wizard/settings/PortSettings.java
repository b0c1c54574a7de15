/*
 * Wizard page with one text field for the agent's listening port, prefilled with 8849 and valid
 * only as a whole number from 1 to 65535.
 */
package com.zendeno.frontend.integration.wizard.settings;

import com.zendeno.frontend.integration.IntegrationContext;

import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * The port on which the agent listens for the GUI.
 */
public class PortSettings extends IntegrationSettings {
    private final JTextField portField = new JTextField("8849");

    public PortSettings(IntegrationContext context) {
        super(context, "Profiling port", "The profiling agent listens on this port for the connection from the GUI.");
        add(new JLabel("Port:"));
        add(portField);
    }

    public String getPort() {
        // Trimmed, so " 8849 " still parses.
        return portField.getText().trim();
    }

    public String getError() {
        try {
            // Text that is no integer, such as "88a", throws and falls through to the message; "0"
            // and "65536" parse but fail the range check below.
            int port = Integer.parseInt(getPort());
            if (port > 0 && port < 65536)
                return null;
        } catch (NumberFormatException e) {
            // answered below
        }
        return "Please enter a port from 1 to 65535.";
    }
}
