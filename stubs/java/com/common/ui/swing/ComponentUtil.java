// Stand-in for the common UI library's ComponentUtil.
package com.common.ui.swing;

import java.awt.Component;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class ComponentUtil {
    public static JLabel asNoteLabel(JLabel label) {
        label.setFont(label.getFont().deriveFont(Font.ITALIC));
        label.setForeground(UIManager.getColor("Label.disabledForeground"));
        return label;
    }

    public static JPanel createTitledPanel(String title) {
        JPanel panel = new JPanel();
        panel.setBorder(BorderFactory.createTitledBorder(title));
        return panel;
    }

    public static JLabel labelFor(JLabel label, Component component) {
        label.setLabelFor(component);
        return label;
    }
}
