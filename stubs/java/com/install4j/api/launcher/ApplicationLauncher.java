// Stand-in for install4j's ApplicationLauncher: there is no launcher here, so it runs nothing.
package com.install4j.api.launcher;

import com.common.base.swing.WindowHelper;

import java.io.IOException;

public class ApplicationLauncher {
    public interface Callback {
        void exited(int exitValue);

        void prepareShutdown();
    }

    public enum WindowMode { DIALOG, FRAME }

    /**
     * Runs nothing and calls back with exit value 1, unlike install4j, which starts the launcher.
     */
    public static void launchApplicationInProcess(String id, String[] args, Callback callback, WindowMode mode, WindowHelper helper) {
        System.err.println("The application " + id + " is not installed.");
        callback.exited(1);
    }

    /**
     * Always throws, unlike install4j, which starts the named launcher.
     */
    public static void launchApplication(String id, String[] args, boolean wait, Callback callback) throws IOException {
        throw new IOException("The application " + id + " is not installed.");
    }
}
