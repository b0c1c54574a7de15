// Stand-in for the common base library's EdtUtil: runs code on the Swing event thread.
package com.common.base.swing;

import java.awt.Component;
import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

public class EdtUtil {
    public static void runAndWait(Runnable runnable) {
        if (SwingUtilities.isEventDispatchThread()) {
            runnable.run();
            return;
        }
        try {
            SwingUtilities.invokeAndWait(runnable);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        }
    }

    /**
     * Brings the parent and the helper's window up to the current look and feel.
     */
    public static void applyLookAndFeel(Component parent, WindowHelper helper) {
        if (parent != null)
            SwingUtilities.updateComponentTreeUI(parent);
        if (helper != null && helper.getWindow() != null)
            SwingUtilities.updateComponentTreeUI(helper.getWindow());
    }
}
