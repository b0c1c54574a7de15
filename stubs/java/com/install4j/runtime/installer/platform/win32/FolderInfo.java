// Stand-in for install4j's FolderInfo: this stand-in knows no 8.3 short names, so a path stays as it is.
package com.install4j.runtime.installer.platform.win32;

import java.io.File;

public class FolderInfo {
    public static String getShortPathName(String path) {
        return new File(path).getAbsolutePath();
    }
}
