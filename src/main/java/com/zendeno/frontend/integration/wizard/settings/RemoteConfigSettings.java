/*
 * Wizard page that asks for the config directory on the remote computer and embeds a
 * ConfigSyncPanel that chooses how the local config file gets there. The getters pass straight
 * through to the field and the panel, and applyTo writes the panel's choice into a session. The
 * page is complete when the directory is filled in and the panel accepts its own input.
 */
package com.zendeno.frontend.integration.wizard.settings;

import com.zendeno.frontend.integration.IntegrationContext;
import com.zendeno.frontend.profile.CallFilter;
import com.zendeno.frontend.sessions.ConfigSyncPanel;

import java.io.File;

import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Where the agent on the remote computer reads the config file, and how it gets there when the
 * profiling settings change.
 */
public class RemoteConfigSettings extends IntegrationSettings {
    private final JTextField configDirField = new JTextField();
    private final ConfigSyncPanel syncPanel = new ConfigSyncPanel();

    public RemoteConfigSettings(IntegrationContext context) {
        super(context, "Remote config file",
              "The agent reads the profiling settings from a config file on the remote computer. "
              + "Please enter its directory there and choose how the local config file is copied to it.");
        add(new JLabel("Remote config directory:"));
        add(configDirField);
        add(syncPanel, "span 2");
        // The panel starts from the values of a fresh CallFilter, so it shows the sync defaults of
        // a new session.
        syncPanel.loadSettings(new CallFilter());
    }

    public String getRemoteConfigDir() {
        // Trimmed, so a directory of only spaces counts as empty in getError.
        return configDirField.getText().trim();
    }

    public boolean isCopyToMountedDir() {
        return syncPanel.isCopyMode();
    }

    public boolean isExecuteCommand() {
        return syncPanel.isCommandMode();
    }

    public File getMountedDir() {
        return syncPanel.getTargetDirectory();
    }

    public String getCommand() {
        return syncPanel.getCommand();
    }

    /**
     * The session synchronizes its config file as chosen here.
     */
    public void applyTo(CallFilter session) {
        syncPanel.saveSettings(session);
    }

    public String getError() {
        if (getRemoteConfigDir().length() == 0)
            return "Please enter the config directory on the remote computer.";
        // A rejected panel input gives an empty message, which is still non-null and so leaves
        // isComplete false.
        return syncPanel.checkInput() ? null : "";
    }
}
