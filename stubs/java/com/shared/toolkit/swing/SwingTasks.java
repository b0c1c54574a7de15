// Stand-in for the shared toolkit's SwingTasks: hands code to the Swing event thread.
package com.shared.toolkit.swing;

import javax.swing.SwingUtilities;

public class SwingTasks {
    public static void runOnEdt(Runnable runnable) {
        if (SwingUtilities.isEventDispatchThread())
            runnable.run();
        else
            SwingUtilities.invokeLater(runnable);
    }
}
