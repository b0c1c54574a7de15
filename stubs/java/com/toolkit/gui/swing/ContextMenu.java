// Stand-in for the GUI toolkit's ContextMenu.
package com.toolkit.gui.swing;

import javax.swing.JPopupMenu;

public class ContextMenu extends JPopupMenu {
}
