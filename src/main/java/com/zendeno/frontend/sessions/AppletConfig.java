/*
 * Panel of the applet session type. load fills the URL field from the session, validateInput
 * requires a non-blank URL, save stores the trimmed text and reset clears it.
 */
package com.zendeno.frontend.sessions;

import com.zendeno.frontend.profile.CallFilter;

import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Launch an applet in the applet viewer from the URL of its HTML page.
 */
public class AppletConfig extends TypeConfigPanel {
    private final JTextField urlField = new JTextField();

    public AppletConfig(SessionSettingsPage page) {
        super(page);
        add(new JLabel("URL of the applet page:"));
        add(urlField);
    }

    public void load(CallFilter callFilter) {
        urlField.setText(callFilter.getAppletUrl());
    }

    public boolean save(CallFilter callFilter, boolean showing) {
        // Saves whatever the value of showing and always reports success; any checking happens in
        // validateInput.
        callFilter.setAppletUrl(urlField.getText().trim());
        return true;
    }

    public boolean validateInput() {
        // Text made only of spaces counts as empty, matching the trim that save applies.
        if (urlField.getText().trim().length() == 0) {
            showError("Please enter the URL of the applet page", urlField);
            return false;
        }
        return true;
    }

    public void reset() {
        urlField.setText("");
    }
}
