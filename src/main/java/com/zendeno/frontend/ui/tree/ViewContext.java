package com.zendeno.frontend.ui.tree;

import com.zendeno.frontend.framework.ViewModel;

/**
 * What a tree view is shown in, such as a session window, and which data its trees show.
 */
public interface ViewContext<F extends ViewModel> {
    TreeModelType<F> getModelType();
}
