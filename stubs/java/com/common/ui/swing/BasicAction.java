// Stand-in for the common UI library's BasicAction: an action that makes its own button.
package com.common.ui.swing;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JButton;

public abstract class BasicAction extends AbstractAction {
    /**
     * The button shows the "largeIcon" value when there is one, and the name only withText.
     */
    public JButton createButton(boolean withText) {
        JButton button = new JButton(this);
        if (getValue("largeIcon") != null)
            button.setIcon((Icon)getValue("largeIcon"));
        button.setHideActionText(!withText);
        return button;
    }
}
