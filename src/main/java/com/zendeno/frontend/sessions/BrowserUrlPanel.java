/*
 * Keeps a check box and a URL field in step with a CallFilter's open-browser flag and browser URL.
 * loadSettings copies the filter's values into the widgets and saveSettings writes them back.
 * validateInput rejects a checked box with a blank URL by asking the owning TypeConfigPanel to
 * show an error. The URL field is enabled only while the box is checked, reapplied on every load
 * and on each action event from the box.
 */
package com.zendeno.frontend.sessions;

import com.zendeno.frontend.profile.CallFilter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Holds the fields for viewing a URL in a browser: a check box for selecting
 * whether a browser shall be launched and a text field with the URL that is entered into the browser's URL
 * field.
 */
import javax.swing.JCheckBox;
import javax.swing.JTextField;

public class BrowserUrlPanel implements ActionListener {
    private TypeConfigPanel owner;
    private JCheckBox openBrowserCheckBox;
    private JTextField urlField;


    public BrowserUrlPanel(TypeConfigPanel owner) {
        this.owner = owner;

        initComponents();
        addListeners();
    }

    public JCheckBox getCheckBox() {
        return openBrowserCheckBox;
    }

    public JTextField getUrlField() {
        return urlField;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Only the check box is registered with this listener, so in practice this branch handles
        // every event that arrives.
        if (e.getSource() == openBrowserCheckBox) {
            updateUrlEnabled();
        }
    }

    public void loadSettings(CallFilter callFilter) {
        openBrowserCheckBox.setSelected(callFilter.isOpenBrowser());
        urlField.setText(callFilter.getBrowserUrl());

        // JCheckBox.setSelected fires no action event, so the listener would not run here and the
        // enabled state must be refreshed by hand.
        updateUrlEnabled();
    }

    public void saveSettings(CallFilter callFilter) {
        callFilter.setOpenBrowser(openBrowserCheckBox.isSelected());
        // The URL is trimmed on save, so a field holding only spaces is stored as an empty URL.
        callFilter.setBrowserUrl(urlField.getText().trim());
    }

    public boolean validateInput() {
        // Spaces alone count as empty; an unchecked box passes whatever the field holds.
        if (openBrowserCheckBox.isSelected() && urlField.getText().trim().length() == 0) {
            owner.showError("Please enter the URL that should be opened in the browser", urlField);
            return false;
        }

        return true;
    }

    private void initComponents() {
        openBrowserCheckBox = new JCheckBox("Open browser with URL: ");
        urlField = new JTextField();
    }

    private void addListeners() {
        openBrowserCheckBox.addActionListener(this);
    }

    private void updateUrlEnabled() {
        urlField.setEnabled(openBrowserCheckBox.isSelected());
    }
}
