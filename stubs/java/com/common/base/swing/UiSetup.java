// Stand-in for the common base library's UiSetup: Swing defaults of the application.
package com.common.base.swing;

import javax.swing.ToolTipManager;
import javax.swing.UIManager;

public class UiSetup {
    /**
     * With keepLookAndFeel (embedded in a host) the host's look and feel stays; otherwise the system one is set.
     */
    public static void configure(boolean keepLookAndFeel) {
        ToolTipManager.sharedInstance().setDismissDelay(30000);
        if (!keepLookAndFeel) {
            try {
                UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            } catch (Exception e) {
                // the default look and feel stays
            }
        }
    }
}
