/*
 * Wizard page asking for the profiler's installation directory on the remote computer as free
 * text.
 */
package com.zendeno.frontend.integration.wizard.settings;

import com.zendeno.frontend.integration.IntegrationContext;

import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Where the profiler is installed on the remote computer; its agent is loaded from there.
 */
public class ServerHomeSettings extends IntegrationSettings {
    private final JTextField homeField = new JTextField();

    public ServerHomeSettings(IntegrationContext context) {
        super(context, "Remote installation directory",
              "The profiler must be installed on the remote computer. Please enter its installation directory there.");
        add(new JLabel("Installation directory:"));
        add(homeField);
    }

    public String getHomeDir() {
        return homeField.getText().trim();
    }

    public String getError() {
        // Only emptiness is checked: the path belongs to the remote computer, so nothing here
        // tests it against the local file system.
        return getHomeDir().length() == 0 ? "Please enter the installation directory on the remote computer." : null;
    }
}
