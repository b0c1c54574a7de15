package com.zendeno.frontend.common.view.treemap;

/**
 * Whether views offer their tree map.
 */
public class TreeMapOptions {
    private boolean enabled = true;

    public boolean isEnabled() {
        return enabled;
    }
}
