package com.velvera.ui;

import com.app.client.ui.richtree.ColumnTreeCellRenderer;
import com.app.client.ui.richtree.RichTree;

import javax.swing.table.TableColumn;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * Search mechanism friendly highlight renderer for use with rich tree implementations.
 *
 * <p>The highlight is explicitly set in the containing tree via the "setSearch" method.
 * 
 * @see SearchableTree
 */
@SuppressWarnings("serial")
public class SearchAwareRenderer extends ColumnTreeCellRenderer {

    private String searchText;
    private TreePath matchPath;
    private boolean active;
    

    /** The constructor. */
    public SearchAwareRenderer(RichTree target, TreeCellRenderer renderer) {
        super(target, renderer);
    }

    /** Get the active flag. */
    public boolean isActive() {
        return active;
    }

    /** Set the active flag passed to the column renderers. */
    public void setActive(boolean active) {
        this.active = active;
    }

    /** Set the search text and the path of the matching node. */
    public void setSearch(String searchText, TreePath matchPath) {
        this.searchText = searchText;
        this.matchPath = matchPath;
        if (getTreeRenderer() instanceof SearchHighlightable) {
            ((SearchHighlightable)getTreeRenderer()).setSearch(searchText, matchPath);
        }
    }

    public void clearSearch() {
        searchText = null;
        matchPath = null;
        if (getTreeRenderer() instanceof SearchHighlightable) {
            ((SearchHighlightable)getTreeRenderer()).clearSearch();
        }
    }

    /** Passes the search state to the renderer of the column. */
    protected void applyColumnRenderer(Object userObject, TableColumn column) {
        // Every column renderer must be a SearchCellRenderer or this cast throws; a column without
        // a renderer is skipped.
        SearchCellRenderer renderer = (SearchCellRenderer)column.getCellRenderer();
        if (renderer != null) {
            renderer.setActive(active);
            // Compared by identity, so only the matched node object gets the search text; other
            // rows get null so a shared renderer drops an earlier highlight.
            if (matchPath != null && userObject == matchPath.getLastPathComponent()) {
                renderer.setSearchText(searchText);
            }
            else {
                renderer.setSearchText(null);
            }
        }
    }
}
