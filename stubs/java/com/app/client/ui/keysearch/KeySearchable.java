// Stand-in for the client UI library's KeySearchable: the settings of a component's type-ahead search.
package com.app.client.ui.keysearch;

public interface KeySearchable {
    void setSearchEnabled(boolean enabled);

    boolean isSearchEnabled();

    int getSearchMode();

    void setSearchMode(int mode);

    void setSearchFlags(int flags);

    void resetSearch();
}
