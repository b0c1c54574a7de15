/*
 * A Swing action, bound to Enter, that hands the thread selected in a JList to the host view to
 * show.
 */
package com.zendeno.frontend.views.threadview.selection;

import com.zendeno.core.data.ThreadInfo;
import com.zendeno.frontend.threadview.ThreadsViewHost;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JList;
import javax.swing.KeyStroke;

/**
 * Shows the thread selected in a list in its host view.
 */
public class ThreadSelectionModel extends AbstractAction {
    private final ThreadsViewHost host;

    public ThreadSelectionModel(ThreadsViewHost host) {
        super("Show in Timeline");
        this.host = host;
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
    }

    /**
     * The event source must be a JList. No selection gives null, which fails the instanceof test,
     * so that case and any value that is not a ThreadInfo do nothing.
     */
    public void actionPerformed(ActionEvent e) {
        Object value = ((JList) e.getSource()).getSelectedValue();
        if (value instanceof ThreadInfo)
            host.showThread((ThreadInfo) value);
    }
}
