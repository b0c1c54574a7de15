package com.zendeno.frontend.tree.view;

import com.toolkit.gui.swing.ContextMenu;
import com.toolkit.gui.swing.menu.MenuBuilder;

import javax.swing.JPopupMenu;
import javax.swing.JTree;

/**
 * The popup menu of a sortable tree view. It is built from the view's menu when first shown
 * and again after the sort state changed.
 */
public class SortColumnState {
    private final SortableTreeView<?> view;
    private JPopupMenu menu;

    public SortColumnState(SortableTreeView<?> view) {
        this.view = view;
    }

    protected JPopupMenu createMenu() {
        MenuBuilder builder = new MenuBuilder();
        view.buildMenu(builder);
        ContextMenu contextMenu = new ContextMenu();
        builder.fill(contextMenu);
        return contextMenu;
    }

    public void refresh() {
        menu = null;
    }

    public void show(JTree tree, int x, int y) {
        if (menu == null) {
            menu = createMenu();
        }
        menu.show(tree, x, y);
    }
}
