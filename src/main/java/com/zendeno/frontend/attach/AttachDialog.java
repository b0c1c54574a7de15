/*
 * Lists the local JVMs other than this one in a modal OK/Cancel dialog and keeps the one chosen
 * for getSelectedJvm, also passing its process id to the call filter; hiding the dialog or a
 * headless environment only clears the choice.
 */
package com.zendeno.frontend.attach;

import com.zendeno.frontend.Frontend;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.util.List;

import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Lets the user choose the local JVM a session attaches to.
 */
public class AttachDialog {
    private final Frontend owner;
    private LocalJvm selectedJvm;

    public AttachDialog(Frontend owner) {
        this.owner = owner;
    }

    /**
     * Shows the running JVMs; the chosen one is kept with its process id in the session.
     */
    public void setVisible(boolean visible) {
        // Cleared first, so a cancel, an empty selection, a hide or a headless environment all
        // leave getSelectedJvm returning null.
        selectedJvm = null;
        if (!visible || GraphicsEnvironment.isHeadless())
            return;
        List<LocalJvm> jvms = LocalJvm.list();
        JList list = new JList(jvms.toArray());
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        JScrollPane scrollPane = new JScrollPane(list);
        scrollPane.setPreferredSize(new Dimension(500, 250));
        // The choice is taken only on OK with a row selected; OK with nothing selected counts as
        // cancel.
        if (JOptionPane.showConfirmDialog(owner.getWindow(), scrollPane, "Attach to a Local JVM", JOptionPane.OK_CANCEL_OPTION,
                                          JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION && list.getSelectedValue() != null) {
            selectedJvm = (LocalJvm) list.getSelectedValue();
            owner.getCallFilter().setProcessId(selectedJvm.getPid());
        }
    }

    public LocalJvm getSelectedJvm() {
        return selectedJvm;
    }
}
