package com.zendeno.frontend.elevation;

import com.zendeno.frontend.IconLoader;

import javax.swing.JOptionPane;

/**
 * Attaching to a JVM of another user needs the GUI to run with the same rights.
 */
public class Elevation {

    public static void requestElevation() {
        IconLoader.showMessage(null, "Please restart the ZendeNo GUI as the user that runs the profiled JVM\n"
                                     + "(as administrator or with sudo for a JVM of another user).", JOptionPane.INFORMATION_MESSAGE);
    }
}
