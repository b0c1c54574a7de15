// Stand-in for the UI kit's ButtonFactory.
package com.ui.kit.swing;

import javax.swing.Action;
import javax.swing.JButton;

public class ButtonFactory {
    /**
     * A flat button draws no border or background, like a link.
     */
    public static JButton createButton(Action action, boolean flat) {
        JButton button = new JButton(action);
        button.setBorderPainted(!flat);
        button.setContentAreaFilled(!flat);
        return button;
    }
}
