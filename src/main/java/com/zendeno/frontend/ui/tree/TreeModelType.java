package com.zendeno.frontend.ui.tree;

import com.zendeno.frontend.framework.ViewModel;

/**
 * The data of F that a tree view builds its trees from.
 */
public interface TreeModelType<F extends ViewModel> {
}
