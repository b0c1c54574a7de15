// Stand-in for the common base library's UiConstants.
package com.common.base.swing;

import java.awt.Dimension;

public class UiConstants {
    public static final Dimension BUTTON_SIZE = new Dimension(24, 24);
}
