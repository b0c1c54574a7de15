// Stand-in for the common base library's PopupButton: a button that opens a popup menu below itself.
package com.common.base.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPopupMenu;

public class PopupButton extends JButton {
    public PopupButton(String text, Icon icon, final JPopupMenu menu) {
        super(text, icon);
        addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                menu.show(PopupButton.this, 0, getHeight());
            }
        });
    }
}
