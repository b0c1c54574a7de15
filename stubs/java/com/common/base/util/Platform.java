// Stand-in for the common base library's Platform: platform names, the native bin folder and the log folder.
package com.common.base.util;

import java.awt.Desktop;
import java.awt.GraphicsEnvironment;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.net.URI;

public class Platform {
    public static final String osName = System.getProperty("os.name");
    public static final String osArch = System.getProperty("os.arch");

    private static File binDirectory;
    private static File logDirectory = new File(System.getProperty("java.io.tmpdir"));
    private static PropertyChangeListener listener;

    public static void openMailComposer(String to, String subject, String body) throws Exception {
        Desktop.getDesktop().mail(new URI("mailto", to + "?subject=" + subject + "&body=" + body, null));
    }

    public static boolean isSplashRequired() {
        return !GraphicsEnvironment.isHeadless();
    }

    public static String getPlatformName() {
        return getBinName(isWideBin());
    }

    /**
     * For example "linux-x86" and, wide, "linux-x64"; "unknown" for an OS without native libraries.
     */
    public static String getBinName(boolean wide) {
        String os = osName.startsWith("Windows") ? "windows" : osName.startsWith("Linux") ? "linux"
                    : osName.startsWith("Mac") ? "macos" : osName.startsWith("SunOS") ? "solaris" : null;
        if (os == null)
            return "unknown";
        boolean arm = osArch.startsWith("aarch") || osArch.startsWith("arm");
        return os + "-" + (arm ? (wide ? "arm64" : "arm32") : (wide ? "x64" : "x86"));
    }

    public static boolean isWideBin() {
        return osArch.contains("64");
    }

    public static void setBinDirectory(File directory) {
        fire("binDirectory", binDirectory, binDirectory = directory);
    }

    public static void setListener(PropertyChangeListener l) {
        listener = l;
    }

    public static File getLogDirectory() {
        return logDirectory;
    }

    public static void setLogDirectory(File directory) {
        fire("logDirectory", logDirectory, logDirectory = directory);
    }

    private static void fire(String property, File oldValue, File newValue) {
        if (listener != null && oldValue != newValue)
            listener.propertyChange(new java.beans.PropertyChangeEvent(Platform.class, property, oldValue, newValue));
    }
}
