// Stand-in for the client UI library's Renderers: its table label renderer is the common UI library's.
package com.app.client.ui;

import com.common.ui.swing.TableRenderers;

public class Renderers {
    public static class LabelRenderer extends TableRenderers.TextCellRenderer {
        public LabelRenderer(int alignment, boolean bold, boolean opaque) {
            super(alignment, bold, opaque);
        }
    }
}
