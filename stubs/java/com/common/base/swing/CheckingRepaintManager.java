// Stand-in for the common base library's CheckingRepaintManager: reports Swing painting requests made off the event thread.
package com.common.base.swing;

import javax.swing.JComponent;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

public class CheckingRepaintManager extends RepaintManager {
    private final boolean printStackTrace;

    public CheckingRepaintManager(boolean printStackTrace) {
        this.printStackTrace = printStackTrace;
    }

    public synchronized void addInvalidComponent(JComponent component) {
        check(component);
        super.addInvalidComponent(component);
    }

    public void addDirtyRegion(JComponent component, int x, int y, int w, int h) {
        check(component);
        super.addDirtyRegion(component, x, y, w, h);
    }

    private void check(JComponent component) {
        if (!SwingUtilities.isEventDispatchThread() && component.isShowing()) {
            System.err.println("Swing access outside the event dispatch thread: " + component.getClass().getName());
            if (printStackTrace)
                new Throwable().printStackTrace();
        }
    }
}
