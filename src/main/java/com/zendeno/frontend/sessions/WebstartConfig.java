/*
 * Holds the single setting of a session type started from a JNLP URL: load copies the URL from the
 * call filter into the text field, validateInput rejects blank input, and save stores the trimmed
 * text.
 */
package com.zendeno.frontend.sessions;

import com.zendeno.frontend.profile.CallFilter;

import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Launch a Java Web Start application from the URL of its JNLP file.
 */
public class WebstartConfig extends TypeConfigPanel {
    private final JTextField urlField = new JTextField();

    public WebstartConfig(SessionSettingsPage page) {
        super(page);
        add(new JLabel("JNLP URL:"));
        add(urlField);
    }

    public void load(CallFilter callFilter) {
        urlField.setText(callFilter.getJnlpUrl());
    }

    public boolean save(CallFilter callFilter, boolean showing) {
        // The showing flag is not consulted, so the URL is stored trimmed and true is returned in
        // every case.
        callFilter.setJnlpUrl(urlField.getText().trim());
        return true;
    }

    public boolean validateInput() {
        if (urlField.getText().trim().length() == 0) {
            showError("Please enter the JNLP URL", urlField);
            return false;
        }
        return true;
    }

    public void reset() {
        urlField.setText("");
    }
}
