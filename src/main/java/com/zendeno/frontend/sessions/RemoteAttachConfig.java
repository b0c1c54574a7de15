/*
 * Panel of the remote attach type: host, port, SSH tunnel, process watching, browser URL and
 * config synchronization. The sync options are kept in a private CallFilter, syncSettings, not in
 * the session itself. load copies them in from the session, the sync dialog edits that copy, and
 * save copies them back.
 */
package com.zendeno.frontend.sessions;

import com.zendeno.frontend.profile.CallFilter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Attach to a JVM on another computer whose agent listens on a port; the config file with the
 * profiling settings is synchronized as the sync options say.
 */
public class RemoteAttachConfig extends TypeConfigPanel implements ActionListener {
    private final JTextField hostField = new JTextField();
    private final JTextField portField = new JTextField();
    private final JCheckBox secureCheckBox = new JCheckBox("Connect through an SSH tunnel");
    private final JCheckBox watchCheckBox = new JCheckBox("Watch the profiled process and end the session when it exits");
    private final JButton syncButton = new JButton("Config synchronization...");
    private final BrowserUrlPanel browserPanel = new BrowserUrlPanel(this);
    private ConfigSyncPage syncPage;
    /**
     * Only its three sync values are used. It starts as a fresh CallFilter and is replaced by a
     * new one on reset.
     */
    private CallFilter syncSettings = new CallFilter();

    public RemoteAttachConfig(SessionSettingsPage page) {
        super(page);
        add(new JLabel("Host:"));
        add(hostField);
        add(new JLabel("Port:"));
        add(portField);
        add(secureCheckBox, "skip");
        add(watchCheckBox, "skip");
        add(syncButton, "skip, growx 0");
        add(browserPanel.getCheckBox());
        add(browserPanel.getUrlField());
        syncButton.addActionListener(this);
    }

    public void actionPerformed(ActionEvent e) {
        // The sync dialog is created on first use and reused afterwards.
        if (syncPage == null)
            syncPage = new ConfigSyncPage(getPage().getDialogOwner());
        syncPage.getSyncPanel().loadSettings(syncSettings);
        // Reopens the dialog until it is cancelled or checkInput accepts the input, so confirming
        // with bad input shows it again.
        do {
            syncPage.setVisible(true);
        } while (!syncPage.isCancelled() && !syncPage.getSyncPanel().checkInput());
        // Only a confirmed dialog writes back to syncSettings; a cancelled one keeps the earlier
        // values.
        if (!syncPage.isCancelled())
            syncPage.getSyncPanel().saveSettings(syncSettings);
    }

    public void load(CallFilter callFilter) {
        hostField.setText(callFilter.getRemoteHost());
        portField.setText(String.valueOf(callFilter.getRemotePort()));
        secureCheckBox.setSelected(callFilter.isRemoteSecure());
        watchCheckBox.setSelected(callFilter.isWatchProcess());
        copySync(callFilter, syncSettings);
        browserPanel.loadSettings(callFilter);
    }

    public boolean save(CallFilter callFilter, boolean showing) {
        callFilter.setHost(hostField.getText().trim());
        try {
            // A port that is not a number leaves the session's port unchanged; validateInput is
            // where such input is rejected.
            callFilter.setPort(Integer.parseInt(portField.getText().trim()));
        } catch (NumberFormatException e) {
            // only the remote type checks its port
        }
        callFilter.setRemoteSecure(secureCheckBox.isSelected());
        // This is the only place the sync values edited in the dialog reach the session.
        copySync(syncSettings, callFilter);
        if (showing) {
            callFilter.setWatchProcess(watchCheckBox.isSelected());
            browserPanel.saveSettings(callFilter);
        }
        return true;
    }

    private static void copySync(CallFilter from, CallFilter to) {
        to.setSyncMode(from.getSyncMode());
        to.setSyncDirectory(from.getSyncDirectory());
        to.setSyncCommand(from.getSyncCommand());
    }

    public boolean validateInput() {
        if (hostField.getText().trim().length() == 0) {
            showError("Please enter the host of the profiled JVM", hostField);
            return false;
        }
        return checkNumber(portField, portField.getText(), 1, 65535, "Please enter a port from 1 to 65535")
               && browserPanel.validateInput();
    }

    public void reset() {
        // Reset fills in a default host and port instead of clearing them, and drops any edited
        // sync values.
        hostField.setText("localhost");
        portField.setText("8849");
        secureCheckBox.setSelected(false);
        watchCheckBox.setSelected(false);
        syncSettings = new CallFilter();
    }
}
