// Stand-in for the common UI library's Icons: small drawn action icons (the library's images are not here).
package com.common.ui.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

public class Icons {
    public static final Icon EDIT = new Glyph(false);
    public static final Icon REMOVE = new Glyph(true);

    private static class Glyph implements Icon {
        private final boolean cross;

        Glyph(boolean cross) {
            this.cross = cross;
        }

        public void paintIcon(Component c, Graphics g, int x, int y) {
            g.setColor(cross ? Color.RED.darker() : Color.DARK_GRAY);
            g.drawLine(x + 3, y + 12, x + 12, y + 3);
            if (cross)
                g.drawLine(x + 3, y + 3, x + 12, y + 12);
            else
                g.drawLine(x + 3, y + 13, x + 13, y + 13);
        }

        public int getIconWidth() {
            return 16;
        }

        public int getIconHeight() {
            return 16;
        }
    }
}
