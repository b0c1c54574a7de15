package com.zendeno.frontend.ide;

/**
 * The installation directory of the IDE that a plugin is installed into.
 */
public class IdeHome {
    private static String path = "";

    public static String getPath() {
        return path;
    }

    public static void setPath(String path) {
        IdeHome.path = path;
    }
}
