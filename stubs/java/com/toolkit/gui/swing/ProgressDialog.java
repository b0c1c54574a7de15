// Stand-in for the GUI toolkit's ProgressDialog: the common base library's progress dialog.
package com.toolkit.gui.swing;

import java.awt.Window;

import javax.swing.Icon;

public class ProgressDialog extends com.common.base.swing.ProgressDialog {
    public ProgressDialog(Window owner, String title, boolean determinate, String message, Icon icon, boolean cancellable,
                          Runnable startTask, Runnable task) {
        super(owner, title, determinate, message, icon, cancellable, startTask, task);
    }
}
