// Stand-in for the common base library's OrderDialog: asks how to go on when the evaluation has expired.
package com.common.base.license;

import java.awt.Component;
import java.awt.GraphicsEnvironment;

import javax.swing.JOptionPane;

public class OrderDialog {
    /**
     * The system property named by orderProperty, when set, holds the choice instead of asking.
     */
    public static OrderOption show(Component parent, String orderProperty) {
        String preset = System.getProperty(orderProperty);
        if (preset != null)
            return OrderOption.valueOf(preset);
        if (GraphicsEnvironment.isHeadless())
            return OrderOption.CANCEL;
        OrderOption[] options = OrderOption.values();
        int choice = JOptionPane.showOptionDialog(parent, "Your evaluation period has expired.", "License",
                JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, options, OrderOption.ENTER_KEY);
        return choice < 0 ? OrderOption.CANCEL : options[choice];
    }
}
