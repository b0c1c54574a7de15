// Stand-in for the shared GUI library's PlatformSupport.
package com.shared.gui.util;

import javax.swing.UIManager;

public class PlatformSupport {
    /**
     * Look and feels that draw panels transparently (Aqua, GTK) need opaque white backgrounds set explicitly.
     */
    public static boolean useOpaqueBackgrounds() {
        String id = UIManager.getLookAndFeel().getID();
        return id.equals("Aqua") || id.equals("GTK");
    }
}
