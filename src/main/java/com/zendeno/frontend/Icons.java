/*
 * Icons used by several views, loaded once when the class initializes; a missing image gives a
 * blank 16-pixel icon.
 */
package com.zendeno.frontend;

import javax.swing.Icon;

/**
 * Icons shared by several views.
 */
public class Icons {
    public static final Icon VM_EXITED = IconLoader.load("vm_exited_16.png");
    public static final Icon CONNECTION_LOST = IconLoader.load("connection_lost_16.png");
    public static final Icon WARNING = IconLoader.load("warning_16.png");
}
