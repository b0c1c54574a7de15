// Stand-in for the shared toolkit's BusyTask: runs a task in the background behind a wait dialog.
package com.shared.toolkit.swing;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.util.concurrent.Callable;

public class BusyTask {
    public static <T> T run(final Callable<T> task, String message, Window owner) {
        final Object[] result = new Object[1];
        final Exception[] error = new Exception[1];
        Runnable runner = new Runnable() {
            public void run() {
                try {
                    result[0] = task.call();
                } catch (Exception e) {
                    error[0] = e;
                }
            }
        };
        if (GraphicsEnvironment.isHeadless()) {
            runner.run();
        } else {
            WaitDialog dialog = new WaitDialog(owner, "Please wait", false, message, null, false, null, runner);
            dialog.setVisible(true);
            dialog.dispose();
        }
        if (error[0] != null)
            throw new RuntimeException(error[0]);
        @SuppressWarnings("unchecked")
        T value = (T)result[0];
        return value;
    }
}
