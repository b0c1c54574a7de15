package com.velvera.ui;

/**
 * Component whose items can be searched by the quick search.
 *
 * @see SearchHandler
 */
public interface SearchSupport {

    /** Search for the key, returns true if a match is selected. */
    public boolean quickSearch(String key, QuickSearchMode searchMode);

    /** Remove the current match and its highlight. */
    public void clearSearchMatch();

    /** Uninstall the search from the component. */
    public void uninstallSearch();
}
