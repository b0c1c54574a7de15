/*
 * Builds a modal dialog that shows a throwable above its full stack trace in a read-only scrolling
 * text area. create only builds and lays out the dialog, so the caller must show it.
 */
package com.zendeno.frontend;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

/**
 * Shows an unexpected error with its stack trace.
 */
public class ErrorDialog extends JDialog {

    private ErrorDialog(Window owner, Throwable e) {
        // Application modality blocks input to the application's other windows while the dialog is
        // visible.
        super(owner, "Error", ModalityType.APPLICATION_MODAL);
        StringWriter trace = new StringWriter();
        e.printStackTrace(new PrintWriter(trace));
        JTextArea text = new JTextArea(trace.toString());
        text.setEditable(false);
        JScrollPane scrollPane = new JScrollPane(text);
        scrollPane.setPreferredSize(new Dimension(600, 300));
        JButton closeButton = new JButton("Close");
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                // Hiding the dialog lets the caller's blocking setVisible(true) call return.
                setVisible(false);
            }
        });
        JPanel content = new JPanel(new BorderLayout(0, 10));
        content.setBorder(new EmptyBorder(10, 10, 10, 10));
        content.add(new JLabel("An unexpected error occurred: " + e), BorderLayout.NORTH);
        content.add(scrollPane, BorderLayout.CENTER);
        content.add(closeButton, BorderLayout.SOUTH);
        setContentPane(content);
        pack();
        // Centers the dialog on the owner, or on the screen when the owner is null.
        setLocationRelativeTo(owner);
    }

    public static ErrorDialog create(Window owner, Throwable e) {
        return new ErrorDialog(owner, e);
    }
}
