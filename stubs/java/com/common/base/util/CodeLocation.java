// Stand-in for the common base library's CodeLocation: where a class was loaded from.
package com.common.base.util;

import java.io.File;
import java.net.URISyntaxException;
import java.security.CodeSource;

public class CodeLocation {
    private final File location;

    private CodeLocation(File location) {
        this.location = location;
    }

    /**
     * Null unless the class comes from a local folder or jar.
     */
    public static CodeLocation forClass(Class<?> c) {
        CodeSource source = c.getProtectionDomain().getCodeSource();
        if (source == null || !"file".equals(source.getLocation().getProtocol()))
            return null;
        try {
            return new CodeLocation(new File(source.getLocation().toURI()));
        } catch (URISyntaxException e) {
            return null;
        }
    }

    /**
     * A class folder inside a source tree that holds the distribution in ../../dist.
     */
    public boolean isDevelopment() {
        return location.isDirectory() && new File(location, "../../dist").isDirectory();
    }

    /**
     * The class folder, or the folder of the jar.
     */
    public File getBaseDir() {
        return location.isDirectory() ? location : location.getParentFile();
    }

    /**
     * The class folder, or the folder above the jar's folder.
     */
    public File getRootDir() {
        return location.isDirectory() ? location : getBaseDir().getParentFile();
    }
}
