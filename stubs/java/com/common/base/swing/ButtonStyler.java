// Stand-in for the common base library's ButtonStyler: gives buttons one compact look.
package com.common.base.swing;

import java.awt.Insets;

import javax.swing.AbstractButton;

public class ButtonStyler {
    public static void style(AbstractButton button) {
        button.setMargin(new Insets(2, 6, 2, 6));
        button.setFocusable(false);
    }

    public static void styleAll(AbstractButton[] buttons) {
        for (AbstractButton button : buttons)
            style(button);
    }
}
