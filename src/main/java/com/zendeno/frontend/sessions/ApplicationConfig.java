/*
 * Panel of the application session type. It edits the main class, VM parameters, arguments,
 * working directory, the JVM choice, process watching and an optional browser URL. load copies
 * these from the session into the fields, validateInput requires a main class and then defers to
 * the browser panel, and save writes the trimmed texts back. The search button runs the JVM search
 * wizard and, if it returns true, asks the page to reload its type models.
 */
package com.zendeno.frontend.sessions;

import com.zendeno.frontend.config.jvm.search.JvmSearchWizard;
import com.zendeno.frontend.profile.CallFilter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/**
 * Launch a Java application with the agent: main class, parameters and the JVM that runs it.
 */
public class ApplicationConfig extends TypeConfigPanel implements ActionListener {
    private final JTextField mainClassField = new JTextField();
    private final JTextField vmParametersField = new JTextField();
    private final JTextField argumentsField = new JTextField();
    private final JTextField workingDirectoryField = new JTextField();
    private final JreComboBox jreComboBox;
    private final JButton searchButton = new JButton("Search JVMs...");
    private final JCheckBox watchCheckBox = new JCheckBox("End the session when the program exits");
    private final BrowserUrlPanel browserPanel = new BrowserUrlPanel(this);

    public ApplicationConfig(SessionSettingsPage page) {
        super(page);
        // The combo box is built on the page's application model.
        jreComboBox = new JreComboBox(page.getApplicationModel());
        add(new JLabel("Main class:"));
        add(mainClassField);
        add(new JLabel("VM parameters:"));
        add(vmParametersField);
        add(new JLabel("Arguments:"));
        add(argumentsField);
        add(new JLabel("Working directory:"));
        add(workingDirectoryField);
        add(new JLabel("Java VM:"));
        JPanel jvmPanel = new JPanel(new MigLayout("insets 0", "[grow, fill][]"));
        jvmPanel.add(jreComboBox);
        jvmPanel.add(searchButton);
        add(jvmPanel);
        add(watchCheckBox, "skip");
        add(browserPanel.getCheckBox());
        add(browserPanel.getUrlField());
        searchButton.addActionListener(this);
    }

    public void actionPerformed(ActionEvent e) {
        if (JvmSearchWizard.showDialog(this))
            getPage().reloadTypeModels();
    }

    public void load(CallFilter callFilter) {
        mainClassField.setText(callFilter.getMainClass());
        vmParametersField.setText(callFilter.getVmParameters());
        argumentsField.setText(callFilter.getArguments());
        workingDirectoryField.setText(callFilter.getWorkingDirectory());
        watchCheckBox.setSelected(callFilter.isWatchProcess());
        browserPanel.loadSettings(callFilter);
    }

    public boolean save(CallFilter callFilter, boolean showing) {
        callFilter.setMainClass(mainClassField.getText().trim());
        callFilter.setVmParameters(vmParametersField.getText().trim());
        callFilter.setArguments(argumentsField.getText().trim());
        callFilter.setWorkingDirectory(workingDirectoryField.getText().trim());
        // The watch flag and the browser settings are written only when showing is true. The main
        // class, parameters, arguments and working directory are written either way.
        if (showing) {
            callFilter.setWatchProcess(watchCheckBox.isSelected());
            browserPanel.saveSettings(callFilter);
        }
        return true;
    }

    public boolean validateInput() {
        if (mainClassField.getText().trim().length() == 0) {
            showError("Please enter the main class of the application", mainClassField);
            return false;
        }
        // The main class is checked first; after that, the browser panel's own check decides the
        // result.
        return browserPanel.validateInput();
    }

    public void reset() {
        mainClassField.setText("");
        vmParametersField.setText("");
        argumentsField.setText("");
        workingDirectoryField.setText("");
        // Reset leaves the JVM choice and the browser panel as they were.
        watchCheckBox.setSelected(false);
    }
}
