package com.velvera.ui;

import javax.swing.tree.TreePath;

/** Tree cell renderer that highlights the search text in the row of the matching node. */
public interface SearchHighlightable {

    /** Set the search text and the path of the matching node. */
    public void setSearch(String searchText, TreePath matchPath);

    /** Set the flag used in the match calculation. */
    public void setPaintOpaque(boolean paintOpaque);

    /** Remove the search highlight. */
    public void clearSearch();
}
