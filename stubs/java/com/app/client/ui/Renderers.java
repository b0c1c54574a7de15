// Stand-in for the client UI library's Renderers: its table label renderer highlights the quick-search text.
package com.app.client.ui;

import com.common.swing.ui.search.HighlightCellRenderer;

import java.awt.Font;

public class Renderers {
    public static class LabelRenderer extends HighlightCellRenderer {
        public LabelRenderer(int alignment, boolean bold, boolean opaque) {
            setHorizontalAlignment(alignment);
            setOpaque(opaque);
            if (bold)
                setFont(getFont().deriveFont(Font.BOLD));
        }
    }
}
