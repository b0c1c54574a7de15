package com.zendeno.frontend.heap.view;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * Holds a combo box in a tool bar; unless it may stretch, it keeps its preferred size.
 */
public class ComboBoxWrapper extends JPanel {
    private final boolean stretch;

    public ComboBoxWrapper(JComboBox comboBox) {
        this(comboBox, true);
    }

    public ComboBoxWrapper(JComboBox comboBox, boolean stretch) {
        super(new BorderLayout());
        this.stretch = stretch;
        setOpaque(false);
        add(comboBox, BorderLayout.CENTER);
    }

    public Dimension getMaximumSize() {
        return stretch ? super.getMaximumSize() : getPreferredSize();
    }
}
