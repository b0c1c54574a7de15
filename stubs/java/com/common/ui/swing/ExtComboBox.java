// Stand-in for the common UI library's ExtComboBox: a combo box whose popup is as wide as its widest item.
package com.common.ui.swing;

import java.awt.Dimension;

import javax.swing.JComboBox;

public class ExtComboBox extends JComboBox {
    public ExtComboBox(Object[] items) {
        super(items);
    }

    public Dimension getSize() {
        Dimension size = super.getSize();
        if (isShowing())
            size.width = Math.max(size.width, getUI().getPreferredSize(this).width);
        return size;
    }
}
