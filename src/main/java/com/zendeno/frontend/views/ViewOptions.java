package com.zendeno.frontend.views;

import java.util.HashSet;
import java.util.Set;

/**
 * The choices made in a view, such as the items selected in it.
 */
public class ViewOptions {
    private final Set<Long> selectedItems = new HashSet<Long>();

    public Set<Long> getSelectedItems() {
        return selectedItems;
    }
}
