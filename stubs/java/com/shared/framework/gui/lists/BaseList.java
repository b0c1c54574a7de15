// Stand-in for the shared framework's BaseList: a list that can select the row under the mouse and be drawn see-through.
package com.shared.framework.gui.lists;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JList;

public class BaseList extends JList {
    public static final int DISPLAY_OVERLAY = 1;

    private boolean rolloverEnabled;

    public BaseList() {
        MouseAdapter rollover = new MouseAdapter() {
            public void mouseMoved(MouseEvent e) {
                if (!rolloverEnabled)
                    return;
                int index = locationToIndex(e.getPoint());
                if (index >= 0 && getCellBounds(index, index).contains(e.getPoint()))
                    setSelectedIndex(index);
                else
                    clearSelection();
            }

            public void mouseExited(MouseEvent e) {
                if (rolloverEnabled)
                    clearSelection();
            }
        };
        addMouseListener(rollover);
        addMouseMotionListener(rollover);
    }

    /**
     * The row under the mouse becomes the selected one.
     */
    public void setRolloverEnabled(boolean enabled) {
        rolloverEnabled = enabled;
    }

    /**
     * DISPLAY_OVERLAY draws no background, for a list laid over another view; 0 is the normal list.
     */
    public void setDisplayMode(int mode) {
        setOpaque(mode != DISPLAY_OVERLAY);
    }
}
