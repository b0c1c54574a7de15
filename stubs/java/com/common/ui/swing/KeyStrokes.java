// Stand-in for the common UI library's KeyStrokes: the usual accelerators.
package com.common.ui.swing;

import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class KeyStrokes {
    public static final KeyStroke EDIT = KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0);
    public static final KeyStroke REMOVE = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0);
}
