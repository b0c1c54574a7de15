package com.zendeno.frontend.common.view.treemap;

/**
 * How a view shows its tree: as a tree table or as a tree map.
 */
public enum ViewMode {
    TREE, TREE_MAP
}
