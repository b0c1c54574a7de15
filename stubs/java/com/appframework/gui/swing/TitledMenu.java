// Stand-in for the application framework's TitledMenu: a menu with a title.
package com.appframework.gui.swing;

import javax.swing.JMenu;

public class TitledMenu extends JMenu {
    public TitledMenu(String title) {
        super(title);
    }
}
