// Stand-in for the shared toolkit's JavaVersion.
package com.shared.toolkit.util;

public class JavaVersion {
    public static boolean isJava6OrHigher() {
        String version = System.getProperty("java.specification.version");
        return !version.startsWith("1.") || Integer.parseInt(version.substring(2)) >= 6;
    }
}
