// Stand-in for the common UI library's FlexibleCardLayout: a card layout sized by the visible card only.
package com.common.ui.swing;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;

public class FlexibleCardLayout extends CardLayout {
    public Dimension preferredLayoutSize(Container parent) {
        Insets insets = parent.getInsets();
        for (Component c : parent.getComponents()) {
            if (c.isVisible()) {
                Dimension d = c.getPreferredSize();
                return new Dimension(d.width + insets.left + insets.right + 2 * getHgap(),
                                     d.height + insets.top + insets.bottom + 2 * getVgap());
            }
        }
        return super.preferredLayoutSize(parent);
    }
}
