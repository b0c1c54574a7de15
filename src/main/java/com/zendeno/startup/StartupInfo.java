package com.zendeno.startup;

import java.awt.Component;

/**
 * Handed in by a host program that embeds the GUI: it parents the dialogs and opens source
 * code.
 */
public interface StartupInfo {

    Component getContext();

    void openSource(String packageName, String className, String method, String[] parameters, String signature);
}
