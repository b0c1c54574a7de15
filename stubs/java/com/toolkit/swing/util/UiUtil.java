// Stand-in for the Swing toolkit's UiUtil: runs code on the Swing event thread.
package com.toolkit.swing.util;

import com.shared.toolkit.swing.SwingTasks;

public class UiUtil {
    public static void run(Runnable runnable) {
        SwingTasks.runOnEdt(runnable);
    }
}
