package com.zendeno.frontend.tree.view;

import com.zendeno.frontend.hierarchy.table.values.ValueBarRenderer;

/**
 * What holds a tree table and the renderer of its value column.
 */
public interface TreeTableHolder {
    ValueBarRenderer getValueRenderer();
}
