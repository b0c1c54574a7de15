/*
 * Swing action that asks its bookmarks panel to remove the current selection. It carries a name,
 * tooltip, keyboard shortcut and icon under the standard Action keys, so buttons and menus pick
 * them up.
 */
package com.zendeno.frontend.bookmarks.actions;

import com.common.ui.swing.BasicAction;
import com.common.ui.swing.Icons;
import com.common.ui.swing.KeyStrokes;
import com.zendeno.frontend.heap.analysis.bookmarks.BookmarksPanel;

import java.awt.event.ActionEvent;

public class RemoveAction extends BasicAction {
    private BookmarksPanel owner;

    public RemoveAction(BookmarksPanel owner) {
        this.owner = owner;
        putValue("Name", "Remove");
        putValue("ShortDescription", "Remove selection");
        putValue("AcceleratorKey", KeyStrokes.REMOVE);
        putValue("SmallIcon", Icons.REMOVE);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The event is ignored; all work is left to the panel.
        this.owner.removeSelected();
    }
}
