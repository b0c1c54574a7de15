/*
 * Prompts for the licensee and key, filled in from the stored license info, and repeats the prompt
 * after each rejected key. The result is kept in cancelled, which each prompt first sets to true
 * and only an accepted key clears. show runs the prompt through EdtUtil.runAndWait over the window
 * chosen by showWith; showOver prompts at once over the given window.
 */
package com.zendeno.frontend.dialog.license;

import com.common.base.swing.EdtUtil;
import com.common.base.swing.WindowHelper;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.profile.AppContext;
import com.zendeno.frontend.profile.LicenseInfo;
import com.zendeno.frontend.profile.SerialNumberParser;

import java.awt.GraphicsEnvironment;
import java.awt.Window;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/**
 * Asks for the licensee and license key until an accepted key is entered or the user cancels.
 */
public class LicenseDialog {
    private WindowHelper windowHelper;
    private boolean cancelled = true;

    /**
     * Shows the dialog at once, over the window of the embedding host.
     */
    public void setParentContext(WindowHelper windowHelper) {
        // Sets the window helper first, because show reads it.
        showWith(windowHelper);
        show();
    }

    public void showOver(Window window) {
        ask(window);
    }

    /**
     * Chooses the window the dialog is shown over later by show.
     */
    public void showWith(WindowHelper windowHelper) {
        this.windowHelper = windowHelper;
    }

    /**
     * Runs the dialog on the event thread and returns when it is closed.
     */
    public void show() {
        EdtUtil.runAndWait(new Runnable() {
            public void run() {
                ask(windowHelper == null ? null : windowHelper.getWindow());
            }
        });
    }

    public boolean isCancelled() {
        return cancelled;
    }

    private void ask(Window owner) {
        cancelled = true;
        // Without a display only a message is printed and cancelled stays true.
        if (GraphicsEnvironment.isHeadless()) {
            System.out.println("A valid license key is required to run " + FrontendApplication.PRODUCT_NAME + ".");
            return;
        }
        LicenseInfo licenseInfo = AppContext.getInstance().getLicenseInfo();
        JTextField nameField = new JTextField(licenseInfo.getLicensee(), 30);
        JTextField keyField = new JTextField(licenseInfo.getLicenseKey(), 30);
        JPanel panel = new JPanel(new MigLayout("", "[][grow,fill]"));
        panel.add(new JLabel("Name:"));
        panel.add(nameField, "wrap");
        panel.add(new JLabel("License key:"));
        panel.add(keyField);
        // Cancelling or closing the prompt ends the loop with cancelled still true.
        while (JOptionPane.showConfirmDialog(owner, panel, "Enter License Key", JOptionPane.OK_CANCEL_OPTION,
                                             JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION) {
            int status = licenseInfo.enterKey(nameField.getText(), keyField.getText());
            // A status of -1 or any non-negative value accepts the key.
            if (status == -1 || status >= 0) {
                cancelled = false;
                return;
            }
            // For -6 the parser's own error text is shown; every other rejection gets the generic
            // message, and the prompt then opens again.
            String message = status == -6 ? SerialNumberParser.getErrorMessage() : "Your license key is invalid. Please check your key.";
            JOptionPane.showMessageDialog(owner, message, "Enter License Key", JOptionPane.ERROR_MESSAGE);
        }
    }
}
