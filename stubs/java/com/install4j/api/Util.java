// Stand-in for install4j's Util: opens a URL in the desktop browser and tells the OS.
package com.install4j.api;

import java.awt.Desktop;
import java.net.URL;

public class Util {
    public static void showUrl(URL url) {
        try {
            Desktop.getDesktop().browse(url.toURI());
        } catch (Exception e) {
            System.err.println("Please open " + url + " in a browser");
        }
    }

    public static boolean isWindows() {
        return System.getProperty("os.name").startsWith("Windows");
    }
}
