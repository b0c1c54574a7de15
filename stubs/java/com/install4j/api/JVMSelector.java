// Stand-in for install4j's JVMSelector: finds the JVMs this machine knows (running JVM, JAVA_HOME, usual folders).
package com.install4j.api;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class JVMSelector {
    public static class JVMLocation {
        private final File javaHome;

        public JVMLocation(File javaHome) {
            this.javaHome = javaHome;
        }

        public File getJavaHome() {
            return javaHome;
        }
    }

    public static JVMLocation[] getJVMLocations() {
        Map<String, JVMLocation> found = new LinkedHashMap<String, JVMLocation>();
        add(found, new File(System.getProperty("java.home")));
        if (System.getenv("JAVA_HOME") != null)
            add(found, new File(System.getenv("JAVA_HOME")));
        String[] parents = {"/usr/lib/jvm", "/usr/java", "/opt", "/Library/Java/JavaVirtualMachines"};
        for (String parent : parents) {
            File[] homes = new File(parent).listFiles();
            for (int i = 0; homes != null && i < homes.length; i++) {
                add(found, homes[i]);
                add(found, new File(homes[i], "Contents/Home"));
            }
        }
        return found.values().toArray(new JVMLocation[found.size()]);
    }

    private static void add(Map<String, JVMLocation> found, File home) {
        try {
            if (new File(home, "bin/java").isFile())
                found.put(home.getCanonicalPath(), new JVMLocation(home.getCanonicalFile()));
        } catch (IOException e) {
            // not readable: skipped
        }
    }
}
