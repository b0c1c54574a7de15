// Stand-in for the common UI library's DropDownButton: the common base library's popup button.
package com.common.ui.swing;

import com.common.base.swing.PopupButton;

import javax.swing.Icon;
import javax.swing.JPopupMenu;

public class DropDownButton extends PopupButton {
    public DropDownButton(String text, Icon icon, JPopupMenu menu) {
        super(text, icon, menu);
    }
}
