// Stand-in for the UI kit's OptionDialogs: a question with two answers.
package com.ui.kit.swing;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JOptionPane;

public class OptionDialogs {
    /**
     * Returns the chosen answer; closing the dialog gives the second one.
     */
    public static Object showOptionDialog(Object parent, Object message, String title, int optionType, int messageType, Icon icon,
                                          Object first, Object second, boolean firstIsDefault) {
        Object[] options = {first, second};
        int choice = JOptionPane.showOptionDialog(parent instanceof Component ? (Component)parent : null, message, title, optionType,
                                                  messageType, icon, options, firstIsDefault ? first : second);
        return choice == 0 ? first : second;
    }
}
