// Stand-in for the common UI library's ButtonUtils: small tool buttons.
package com.common.ui.swing;

import java.awt.Insets;

import javax.swing.AbstractButton;

public class ButtonUtils {
    public static void decorateButton(AbstractButton button) {
        button.setMargin(new Insets(0, 0, 0, 0));
        button.setFocusable(false);
    }

    /**
     * The button keeps its preferred size in any layout.
     */
    public static void fixSize(AbstractButton button) {
        button.setMinimumSize(button.getPreferredSize());
        button.setMaximumSize(button.getPreferredSize());
    }
}
