// Stand-in for install4j's SplashScreen: writes a status line onto the JVM's splash screen.
package com.install4j.api.launcher;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;

public class SplashScreen {
    public static class ConnectionException extends Exception {
    }

    public static void writeMessage(String msg) throws ConnectionException {
        java.awt.SplashScreen splash = GraphicsEnvironment.isHeadless() ? null : java.awt.SplashScreen.getSplashScreen();
        if (splash == null)
            throw new ConnectionException();
        Graphics2D g = splash.createGraphics();
        Rectangle r = splash.getBounds();
        // Always draws a white 20-pixel bar with black text, not install4j's configured status
        // line.
        g.setColor(Color.WHITE);
        g.fillRect(0, r.height - 20, r.width, 20);
        g.setColor(Color.BLACK);
        g.drawString(msg, 8, r.height - 6);
        g.dispose();
        splash.update();
    }
}
