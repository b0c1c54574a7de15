/*
 * Swing action that forwards an edit request to its bookmarks panel. It stores the label, tooltip,
 * shortcut and icon under the standard Action keys, so menus and toolbars can display them.
 */
package com.zendeno.frontend.bookmarks.actions;

import com.common.ui.swing.BasicAction;
import com.common.ui.swing.Icons;
import com.common.ui.swing.KeyStrokes;
import com.zendeno.frontend.heap.analysis.bookmarks.BookmarksPanel;

import java.awt.event.ActionEvent;

public class EditAction extends BasicAction {
    private BookmarksPanel owner;

    public EditAction(BookmarksPanel owner) {
        this.owner = owner;
        putValue("Name", "Edit");
        putValue("ShortDescription", "Edit bookmark");
        putValue("AcceleratorKey", KeyStrokes.EDIT);
        putValue("SmallIcon", Icons.EDIT);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Hands the request to the owning panel; the event's source and details are not used.
        this.owner.edit();
    }
}
