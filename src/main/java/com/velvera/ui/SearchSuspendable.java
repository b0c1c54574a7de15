package com.velvera.ui;

/** Interface to signal that there is some search-related activity. */
public interface SearchSuspendable {

    /** Call to set the state. */
    public void setSearchSuspended(boolean flag);
}
