/*
 * Wizard page that counts as complete only once the user ticks a box confirming the named process
 * is stopped; the description is used in the title, the note and the box label.
 */
package com.zendeno.frontend.integration.wizard.settings;

import com.zendeno.frontend.integration.IntegrationContext;

import javax.swing.JCheckBox;

/**
 * The profiled process must be stopped while its start files are changed.
 */
public class ProcessSettings extends IntegrationSettings {
    private final JCheckBox stoppedCheckBox;

    public ProcessSettings(IntegrationContext context, String description) {
        super(context, "Stop the " + description,
              "The changes take effect when the " + description + " is started again. Please stop it before its files are changed.");
        stoppedCheckBox = new JCheckBox("The " + description + " is stopped");
        add(stoppedCheckBox, "span 2");
    }

    public String getError() {
        // isComplete stays false until the box is ticked, because an unticked box yields this
        // message.
        return stoppedCheckBox.isSelected() ? null : "Please stop the process first and confirm it.";
    }
}
