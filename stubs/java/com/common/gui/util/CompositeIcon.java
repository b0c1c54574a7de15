// Stand-in for the common GUI library's CompositeIcon: icons painted side by side.
package com.common.gui.util;

import java.awt.Component;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

public class CompositeIcon implements Icon {
    private final List<Icon> icons = new ArrayList<Icon>();

    public List<Icon> getIcons() {
        return icons;
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
        for (Icon icon : icons) {
            icon.paintIcon(c, g, x, y + (getIconHeight() - icon.getIconHeight()) / 2);
            x += icon.getIconWidth();
        }
    }

    public int getIconWidth() {
        int width = 0;
        for (Icon icon : icons)
            width += icon.getIconWidth();
        return width;
    }

    public int getIconHeight() {
        int height = 0;
        for (Icon icon : icons)
            height = Math.max(height, icon.getIconHeight());
        return height;
    }
}
