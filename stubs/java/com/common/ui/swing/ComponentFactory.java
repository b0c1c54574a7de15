// Stand-in for the common UI library's ComponentFactory.
package com.common.ui.swing;

import javax.swing.JButton;

public class ComponentFactory {
    public static JButton createBrowseButton() {
        JButton button = new JButton("...");
        button.setToolTipText("Browse");
        return button;
    }
}
