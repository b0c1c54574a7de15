// Stand-in for install4j's StartupNotification: without the native launcher no later launch is forwarded.
package com.install4j.api.launcher;

public class StartupNotification {
    public interface Listener {
        void startupPerformed(String parameters);
    }

    public static void registerStartupListener(Listener listener) {
        // each launch runs in its own process here, so no parameters ever arrive
    }
}
