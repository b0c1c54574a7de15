package com.zendeno.frontend.views.heap.walker.content;

import com.zendeno.core.model.InstanceDataItem;
import com.zendeno.frontend.common.view.treemap.TreeMapBase;
import com.zendeno.frontend.heapwalker.references.ReferenceViewComponent;

/**
 * The content of a heap walker card that shows objects as a tree or a tree map.
 */
public interface HeapWalkerContent extends ReferenceViewComponent {
    /**
     * The class of the selected object, or null.
     */
    InstanceDataItem getSelectedObject();

    TreeMapBase getTreeMapViewPanel();

    /**
     * Remembers the object in focus in the tree map and switches to the tree, which selects the
     * same object once its model is set.
     */
    void prepareTreeView();
}
