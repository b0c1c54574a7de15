package com.zendeno.frontend.common.view.treemap;

/**
 * Holds the mode that a view with a tree map is shown in.
 */
public interface StatusProvider {
    ViewMode getMode();

    void setMode(ViewMode mode);
}
