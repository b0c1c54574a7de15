package com.velvera.ui;

/** Cell renderer that can highlight the search text in its cell. */
public interface SearchCellRenderer {

    /** Set the active flag used in the match calculation. */
    public void setActive(boolean active);

    /** Set the search text to highlight, null for none. */
    public void setSearchText(String searchText);
}
