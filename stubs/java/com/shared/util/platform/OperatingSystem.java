// Stand-in for the shared util library's OperatingSystem.
package com.shared.util.platform;

public class OperatingSystem {
    public static boolean isWindows() {
        return System.getProperty("os.name").startsWith("Windows");
    }
}
