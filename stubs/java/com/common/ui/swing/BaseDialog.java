// Stand-in for the common UI library's BaseDialog: a modal OK/Cancel dialog built from its page hooks.
package com.common.ui.swing;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

public abstract class BaseDialog extends JDialog implements ParentWindow {
    private boolean cancelled = true;

    public BaseDialog(ParentWindow owner) {
        super(owner == null ? null : owner.getWindow(), ModalityType.APPLICATION_MODAL);
    }

    public Window getWindow() {
        return this;
    }

    protected void initDialog() {
        initPage();
        setName(getPageId());
        setTitle(getDialogTitle());
        JButton okButton = new JButton("OK");
        JButton cancelButton = new JButton("Cancel");
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cancelled = false;
                setVisible(false);
            }
        });
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cancelled = true;
                resetPage();
                setVisible(false);
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(okButton);
        buttons.add(cancelButton);
        JPanel content = new JPanel(new BorderLayout(0, 10));
        content.setBorder(new EmptyBorder(10, 10, 10, 10));
        content.add(createContentPanel(), BorderLayout.CENTER);
        content.add(buttons, BorderLayout.SOUTH);
        setContentPane(content);
        getRootPane().setDefaultButton(okButton);
        setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
        pack();
        Dimension size = getSize();
        setSize(getPreferredWidth() > 0 ? getPreferredWidth() : size.width, getPreferredHeight() > 0 ? getPreferredHeight() : size.height);
        setLocationRelativeTo(getOwner());
    }

    /**
     * Whether the dialog was closed without OK.
     */
    public boolean isCancelled() {
        return cancelled;
    }

    protected void initPage() {
    }

    protected void resetPage() {
    }

    protected abstract String getPageId();

    protected abstract String getDialogTitle();

    protected abstract JComponent createContentPanel();

    /**
     * -1 keeps the packed size.
     */
    protected int getPreferredWidth() {
        return -1;
    }

    protected int getPreferredHeight() {
        return -1;
    }
}
