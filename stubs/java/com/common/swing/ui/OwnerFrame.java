// Stand-in for the common Swing library's OwnerFrame: a frame that owns dialogs.
package com.common.swing.ui;

import com.common.ui.swing.ParentWindow;

import java.awt.Window;

import javax.swing.JFrame;

public class OwnerFrame extends JFrame implements ParentWindow {
    public Window getWindow() {
        return this;
    }
}
