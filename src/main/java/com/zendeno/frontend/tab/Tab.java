package com.zendeno.frontend.tab;

import com.zendeno.frontend.profile.CallFilter;

import java.awt.Window;

/**
 * A top-level window of the application: a session window or a snapshot comparison.
 */
public interface Tab {

    boolean canClose();

    void onLayoutChanged(boolean closing);

    void onActivated(boolean active);

    void dispose();

    void stop();

    void showQuickstart();

    void showDefaultContent();

    void showBlank();

    Window getWindow();

    void openSource(String packageName, String className, String method, String signature, boolean withSource, CallFilter callFilter);
}
