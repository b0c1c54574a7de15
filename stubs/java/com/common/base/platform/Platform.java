// Stand-in for the common base library's platform look preferences.
package com.common.base.platform;

public class Platform {
    private static final boolean MAC = System.getProperty("os.name").startsWith("Mac");

    public static boolean prefersSmallerHeadings() {
        return MAC;
    }

    public static boolean prefersNarrowButtons() {
        return MAC;
    }
}
