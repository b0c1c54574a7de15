package com.zendeno.frontend;

import java.awt.GraphicsEnvironment;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * Asks how a heap dump is analysed: whether the full objects and the references are kept in
 * the analysis.
 */
public class HeapDumpOptionsDialog {
    private final Frontend owner;
    private final JCheckBox fullObjectsBox = new JCheckBox("Record object fields and values", true);
    private final JCheckBox referencesBox = new JCheckBox("Record references between objects", true);
    private boolean cancelled;

    public HeapDumpOptionsDialog(Frontend owner) {
        this.owner = owner;
    }

    /**
     * Without a window to show the dialog over, the options are kept as they are.
     */
    public void setVisible(boolean visible) {
        cancelled = false;
        if (!visible || GraphicsEnvironment.isHeadless() || owner.getWindow() == null)
            return;
        Object[] content = {new JLabel("Heap dump analysis options:"), fullObjectsBox, referencesBox};
        cancelled = JOptionPane.showConfirmDialog(owner.getWindow(), content, "Heap Dump Options", JOptionPane.OK_CANCEL_OPTION,
                                                  JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public boolean isIncludeFullObjects() {
        return fullObjectsBox.isSelected();
    }

    public boolean isIncludeReferences() {
        return referencesBox.isSelected();
    }
}
