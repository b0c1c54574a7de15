// Stand-in for the common base library's WindowHelper: the window that parents dialogs.
package com.common.base.swing;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.Window;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public abstract class WindowHelper {
    public abstract Window getWindow();

    public static Window getParentWindow() {
        return KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
    }

    /**
     * Parents dialogs on the window of the host component that embeds the application.
     */
    public static class ContextWindowHelper extends WindowHelper {
        private final Component context;

        public ContextWindowHelper(Component context) {
            this.context = context;
        }

        public Window getWindow() {
            return context instanceof Window ? (Window)context : SwingUtilities.getWindowAncestor(context);
        }
    }

    /**
     * Parents dialogs on an invisible frame in the middle of the screen, for the time before any window exists.
     */
    public static class DefaultWindowHelper extends WindowHelper {
        private JFrame frame;

        public Window getWindow() {
            if (frame == null) {
                frame = new JFrame();
                frame.setUndecorated(true);
                frame.setLocationRelativeTo(null);
            }
            return frame;
        }
    }
}
