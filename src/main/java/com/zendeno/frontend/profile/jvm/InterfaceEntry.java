package com.zendeno.frontend.profile.jvm;

/**
 * What a profiling interface needs on a JVM family: the agent library and further options.
 */
public class InterfaceEntry {
    private final String libraryName;
    private final String entryOptions;
    private final boolean libraryPath;

    public InterfaceEntry(String libraryName, String entryOptions, boolean libraryPath) {
        this.libraryName = libraryName;
        this.entryOptions = entryOptions;
        this.libraryPath = libraryPath;
    }

    /**
     * Whether the library's directory must be on the native library path.
     */
    public boolean requiresLibraryPath() {
        return libraryPath;
    }

    /**
     * The native library puts the agent classes on the class path itself.
     */
    public boolean requiresBootClasspath() {
        return false;
    }

    public String getEntryOptions() {
        return entryOptions;
    }

    public String getLibraryName() {
        return libraryName;
    }
}
