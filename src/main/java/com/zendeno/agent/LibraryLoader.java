package com.zendeno.agent;

import java.io.File;
import java.util.StringTokenizer;

class LibraryLoader {

    /**
     * Loads the first library of that name on the path. When there is none, the natives come from
     * the host library that loaded the agent.
     */
    static void loadLibrary(String name, String libraryPath) {
        StringTokenizer st = new StringTokenizer(libraryPath == null ? "" : libraryPath, File.pathSeparator);
        while (st.hasMoreTokens()) {
            File file = new File(st.nextToken(), System.mapLibraryName(name));
            if (file.isFile()) {
                System.load(file.getAbsolutePath());
                return;
            }
        }
    }
}
