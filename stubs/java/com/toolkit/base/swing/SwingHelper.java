// Stand-in for the toolkit's SwingHelper: button and button bar helpers.
package com.toolkit.base.swing;

import java.awt.Component;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.JButton;

public class SwingHelper {
    public static JButton configureButton(JButton button) {
        button.setMargin(new Insets(2, 10, 2, 10));
        return button;
    }

    /**
     * A horizontal bar; the components before glueIndex go left, the others right.
     */
    public static Box createButtonBox(Component[] components, int glueIndex) {
        Box box = Box.createHorizontalBox();
        for (int i = 0; i < components.length; i++) {
            if (i == glueIndex)
                box.add(Box.createHorizontalGlue());
            box.add(components[i]);
        }
        return box;
    }
}
