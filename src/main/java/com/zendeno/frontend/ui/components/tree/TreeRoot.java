package com.zendeno.frontend.ui.components.tree;

/**
 * The root of the nodes a tree view shows.
 */
public interface TreeRoot {
}
