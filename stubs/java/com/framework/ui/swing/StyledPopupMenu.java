// Stand-in for the UI framework's StyledPopupMenu.
package com.framework.ui.swing;

import javax.swing.JPopupMenu;

public class StyledPopupMenu extends JPopupMenu {
}
