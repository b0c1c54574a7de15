// Stand-in for the shared framework's SystemInfo.
package com.shared.framework.system;

public class SystemInfo {
    /**
     * True on a Java 9 or later runtime.
     */
    public static boolean isNewPlatform() {
        return !System.getProperty("java.specification.version").startsWith("1.");
    }
}
