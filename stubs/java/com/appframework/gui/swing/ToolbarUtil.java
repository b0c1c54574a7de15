// Stand-in for the application framework's ToolbarUtil.
package com.appframework.gui.swing;

import java.awt.FlowLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class ToolbarUtil {
    /**
     * Keeps a tool bar button at its preferred size inside a box layout.
     */
    public static JComponent wrap(JComponent button) {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
        panel.setOpaque(false);
        panel.add(button);
        panel.setMaximumSize(panel.getPreferredSize());
        return panel;
    }
}
