package com.zendeno.frontend.ui.tree.view.actions;

import com.zendeno.frontend.tree.view.SortableTreeView;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Sorts a tree view by one column; choosing it again reverses the order. Its name shows the
 * direction while it is the selected sort.
 */
public class SortAction extends AbstractAction {
    private final SortableTreeView<?> view;
    private final String title;
    private final int column;

    public SortAction(SortableTreeView<?> view, String title, int column) {
        super(title);
        this.view = view;
        this.title = title;
        this.column = column;
    }

    public int getColumn() {
        return column;
    }

    public void reset() {
        putValue(NAME, title);
    }

    public void setDescending(boolean descending) {
        putValue(NAME, title + (descending ? " (descending)" : " (ascending)"));
    }

    public void actionPerformed(ActionEvent e) {
        view.sortBy(column);
    }
}
