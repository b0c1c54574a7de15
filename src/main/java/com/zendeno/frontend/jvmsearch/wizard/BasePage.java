/*
 * Common base for the JVM search wizard pages. It gives each page its owning JvmSearchWizard, no
 * help id, an empty onHide, and makes every page finishable. It also provides a helper that places
 * a button to the right of a text field.
 */
package com.zendeno.frontend.jvmsearch.wizard;

import com.zendeno.frontend.config.jvm.search.JvmSearchWizard;
import com.toolkit.base.wizard.WizardPage;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

public abstract class BasePage extends WizardPage {

    public BasePage(JvmSearchWizard wizard, String id) {
        super(wizard, id);
    }

    @Override
    public String getHelpId() {
        return null;  
    }

    public void onHide() {
    }

    protected JvmSearchWizard getWizard() {
        return (JvmSearchWizard) getOwnerComponent();
    }

    /**
     * The button keeps its preferred width but takes the field's preferred height, so both line up
     * in the BorderLayout row.
     */
    protected JPanel createFieldWithButton(JTextField field, JButton button) {
        JPanel panel = new JPanel(new BorderLayout());
        Dimension size = button.getPreferredSize();
        size.height = field.getPreferredSize().height;
        button.setPreferredSize(size);
        panel.add(field, BorderLayout.CENTER);
        panel.add(button, BorderLayout.EAST);
        return panel;
    }

    @Override
    protected boolean isFinishable() {
        return true;
    }
}
