/*
 * Adapts the shared dialog base to a view's dialog: the base's template hooks map onto this
 * class's abstract methods, setupDialog wires performOk to the root pane's default button, and
 * canceled records whether that button closed the dialog.
 */
package com.zendeno.frontend.common.view;

import com.common.ui.swing.ParentWindow;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;

/**
 * A modal OK/Cancel dialog of a view. showDialog(true) returns when the dialog closes; it counts as
 * canceled unless OK closed it.
 */
public abstract class BaseDialog extends com.common.ui.swing.BaseDialog {
    /**
     * Stays true until performOk runs, so closing the dialog any other way reads as canceled.
     */
    private boolean canceled = true;

    public BaseDialog(ParentWindow owner) {
        super(owner);
    }

    protected void setupDialog() {
        initDialog();
        getOkButton().addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                performOk();
            }
        });
    }

    protected String getPageId() {
        return getHelpId();
    }

    protected String getDialogTitle() {
        return getTitleText();
    }

    protected JComponent createContentPanel() {
        return createContent();
    }

    protected int getPreferredWidth() {
        return getDialogWidth();
    }

    protected int getPreferredHeight() {
        return getDialogHeight();
    }

    protected abstract String getHelpId();

    protected abstract String getTitleText();

    protected abstract JComponent createContent();

    protected abstract int getDialogWidth();

    protected abstract int getDialogHeight();

    public void showDialog(boolean visible) {
        if (visible)
            canceled = true;
        setVisible(visible);
    }

    protected void performOk() {
        // A subclass override that does not call this keeps the dialog counted as canceled.
        canceled = false;
    }

    public JButton getOkButton() {
        return getRootPane().getDefaultButton();
    }

    public boolean isCanceled() {
        return canceled;
    }
}
