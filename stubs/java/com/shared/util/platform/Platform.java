// Stand-in for the shared util library's Platform: separators, script and library conventions of an OS.
package com.shared.util.platform;

public class Platform {
    private final boolean windows;

    private Platform(boolean windows) {
        this.windows = windows;
    }

    public static Platform getCurrent() {
        return new Platform(OperatingSystem.isWindows());
    }

    public boolean isWindows() {
        return windows;
    }

    public String getLibraryPathVariable() {
        return com.shared.toolkit.util.Platform.getLibraryPathVariable();
    }

    public String getPathSeparator() {
        return windows ? ";" : ":";
    }

    public String getFileSeparator() {
        return windows ? "\\" : "/";
    }

    public String getNativeLibDir(boolean alternate) {
        return "bin" + getFileSeparator() + com.common.base.util.Platform.getBinName(alternate);
    }

    public String getLibraryFileName(String name) {
        return System.mapLibraryName(name);
    }

    public String getCommentPrefix() {
        return windows ? "rem" : "#";
    }

    public String[] getScriptExtensions() {
        return windows ? new String[] {"bat", "cmd"} : new String[] {"sh"};
    }
}
