// Stand-in for the toolkit's PlatformUtil.
package com.toolkit.base.util;

import java.io.File;

public class PlatformUtil {
    public static boolean isMacOs() {
        return System.getProperty("os.name").startsWith("Mac");
    }

    public static File[] getRootDirectories() {
        return File.listRoots();
    }

    public static String getJavaExecutableName() {
        return System.getProperty("os.name").startsWith("Windows") ? "java.exe" : "java";
    }
}
