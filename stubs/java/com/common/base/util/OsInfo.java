// Stand-in for the common base library's OsInfo: look-and-feel preferences of the OS.
package com.common.base.util;

import java.awt.GraphicsEnvironment;

import javax.swing.UIManager;

public class OsInfo {
    public static boolean isSystemLookAndFeelPreferred() {
        String os = System.getProperty("os.name");
        return os.startsWith("Windows") || os.startsWith("Mac");
    }

    public static boolean isSystemLookAndFeelPossible() {
        return !GraphicsEnvironment.isHeadless()
               && !UIManager.getSystemLookAndFeelClassName().equals(UIManager.getCrossPlatformLookAndFeelClassName());
    }
}
