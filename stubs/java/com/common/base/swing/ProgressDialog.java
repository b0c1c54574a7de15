// Stand-in for the common base library's ProgressDialog: the shared toolkit's wait dialog with cancel and skip.
package com.common.base.swing;

import com.shared.toolkit.swing.WaitDialog;

import java.awt.Window;

import javax.swing.Icon;
import javax.swing.JButton;

public class ProgressDialog extends WaitDialog {
    private JButton skipButton;

    public ProgressDialog(Window owner, String title, boolean determinate, String message, Icon icon, boolean cancellable,
                          Runnable startTask, Runnable task) {
        super(owner, title, determinate, message, icon, cancellable, startTask, task);
    }

    public void setClosable(boolean closable) {
        this.closable = closable;
    }

    public void setCancelAction(Runnable action) {
        setCloseAction(action);
    }

    public void setSkipAction(final Runnable action) {
        skipButton = addButton("Skip", action);
    }

    public void setSkipEnabled(boolean enabled) {
        if (skipButton != null)
            skipButton.setEnabled(enabled);
    }
}
