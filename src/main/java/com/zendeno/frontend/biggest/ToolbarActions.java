package com.zendeno.frontend.biggest;

import com.zendeno.frontend.tree.view.SortColumnState;

import javax.swing.JTree;

/**
 * The popup of the biggest objects. Its actions act on the selected objects, so it is built anew
 * for every show.
 */
public class ToolbarActions extends SortColumnState {
    public ToolbarActions(BiggestObjectsView view) {
        super(view);
    }

    public void show(JTree tree, int x, int y) {
        refresh();
        super.show(tree, x, y);
    }
}
