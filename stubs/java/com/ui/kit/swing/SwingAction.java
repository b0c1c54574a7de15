// Stand-in for the UI kit's SwingAction: the common UI library's action, with derived copies.
package com.ui.kit.swing;

import com.common.ui.swing.BasicAction;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Action;

public abstract class SwingAction extends BasicAction {
    /**
     * A copy that performs this action and follows its enabled state; its name is kept only withText.
     */
    public Action derive(boolean withText) {
        final Action copy = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                SwingAction.this.actionPerformed(e);
            }
        };
        for (Object key : getKeys()) {
            if (withText || !Action.NAME.equals(key))
                copy.putValue((String)key, getValue((String)key));
        }
        copy.setEnabled(isEnabled());
        addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                if ("enabled".equals(e.getPropertyName()))
                    copy.setEnabled(isEnabled());
            }
        });
        return copy;
    }
}
