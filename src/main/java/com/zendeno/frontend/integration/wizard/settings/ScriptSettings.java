/*
 * Wizard page for picking the local file that the integration edits, by typing a path or by
 * browsing. The field's text, trimmed and made absolute, is the file; the page counts as complete
 * only while that path names an existing regular file.
 */
package com.zendeno.frontend.integration.wizard.settings;

import com.common.ui.swing.ComponentFactory;
import com.zendeno.frontend.integration.IntegrationContext;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * The start script or config file that the integration changes.
 */
public class ScriptSettings extends IntegrationSettings implements ActionListener {
    /**
     * VALUE_STYLE is made bold in the static block below; LABEL_STYLE gets no attributes.
     */
    public static final SimpleAttributeSet LABEL_STYLE = new SimpleAttributeSet();
    public static final SimpleAttributeSet VALUE_STYLE = new SimpleAttributeSet();
    static {
        StyleConstants.setBold(VALUE_STYLE, true);
    }

    private final JTextField fileField = new JTextField();
    private final JButton browseButton = ComponentFactory.createBrowseButton();

    public ScriptSettings(IntegrationContext context) {
        super(context, "Start file", "Please choose the file in the server's installation that starts it or holds its JVM options.");
        add(new JLabel("File:"));
        add(fileField, "split 2");
        add(browseButton, "growx 0");
        // The page itself handles the browse button's clicks, in actionPerformed.
        browseButton.addActionListener(this);
    }

    public void actionPerformed(ActionEvent e) {
        // The chooser opens in the folder of the path currently typed, after that path has been
        // made absolute.
        JFileChooser chooser = new JFileChooser(getScriptFile().getParentFile());
        // Cancelling the dialog leaves the field unchanged.
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
            fileField.setText(chooser.getSelectedFile().getAbsolutePath());
    }

    public File getScriptFile() {
        // A relative entry is resolved against the process's working directory.
        return new File(fileField.getText().trim()).getAbsoluteFile();
    }

    public String getError() {
        // A directory or a path that doesn't exist gives the message.
        return getScriptFile().isFile() ? null : "Please choose an existing file.";
    }
}
