// Stand-in for the shared toolkit's Platform: facts about the OS this runs on.
package com.shared.toolkit.util;

import com.shared.util.platform.OperatingSystem;

public class Platform {
    private static String libraryPathVariable;

    public static synchronized void ensureInitialized() {
        if (libraryPathVariable == null)
            libraryPathVariable = isWindows() ? "PATH" : isMacOs() ? "DYLD_LIBRARY_PATH" : "LD_LIBRARY_PATH";
    }

    public static String getLibraryPathVariable() {
        ensureInitialized();
        return libraryPathVariable;
    }

    public static boolean isWindows() {
        return OperatingSystem.isWindows();
    }

    public static boolean isMacOs() {
        return System.getProperty("os.name").startsWith("Mac");
    }
}
