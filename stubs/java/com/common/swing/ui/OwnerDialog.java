// Stand-in for the common Swing library's OwnerDialog: a dialog that owns further dialogs.
package com.common.swing.ui;

import com.common.ui.swing.ParentWindow;

import java.awt.Window;

import javax.swing.JDialog;

public class OwnerDialog extends JDialog implements ParentWindow {
    public Window getWindow() {
        return this;
    }
}
