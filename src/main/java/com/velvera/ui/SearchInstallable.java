package com.velvera.ui;

/**
 * Handle search installation on the parent panel.
 *
 */
public interface SearchInstallable {

    /**
     * Install the search on the component.
     */
    public void installSearch();
}
