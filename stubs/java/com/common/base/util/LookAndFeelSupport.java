// Stand-in for the common base library's LookAndFeelSupport.
package com.common.base.util;

import javax.swing.LookAndFeel;
import javax.swing.UIManager;

public class LookAndFeelSupport {
    public static boolean isSystemLookAndFeelSupported() {
        try {
            return ((LookAndFeel)Class.forName(UIManager.getSystemLookAndFeelClassName()).getDeclaredConstructor().newInstance()).isSupportedLookAndFeel();
        } catch (Exception e) {
            return false;
        }
    }
}
