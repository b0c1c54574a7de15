package com.zendeno.frontend;

import java.awt.SplashScreen;

/**
 * Closes the splash screen the JVM shows at startup.
 */
public class SplashHelper {

    public static void hide() {
        SplashScreen splash = SplashScreen.getSplashScreen();
        if (splash != null && splash.isVisible())
            splash.close();
    }
}
