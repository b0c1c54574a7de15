// Stand-in for the common UI library's StandardPopupMenu.
package com.common.ui.swing;

import javax.swing.JPopupMenu;

public class StandardPopupMenu extends JPopupMenu {
}
