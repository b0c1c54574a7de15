/*
 * Tree model for the biggest-objects view. Its root is an ObjectNode without a target, its values
 * are typed as sizes, and a flag records whether it backs the tree map. The one-argument
 * constructor takes that flag from the view's current mode.
 */
package com.zendeno.frontend.biggest;

import com.zendeno.frontend.tree.view.TableTreeModel;
import com.zendeno.frontend.common.view.treemap.ViewMode;
import com.zendeno.frontend.common.view.values.ValueKind;

public class ObjectTreeModel extends TableTreeModel {
    private boolean treeMapMode;

    public ObjectTreeModel(BiggestObjectsView view, boolean treeMapMode) {
        super(view);
        this.treeMapMode = treeMapMode;
        setRoot(new ObjectNode(null, this));
    }

    public ObjectTreeModel(BiggestObjectsView view) {
        this(view, view.getViewMode() == ViewMode.TREE_MAP);
    }

    @Override
    public ValueKind getValueType() {
        return ValueKind.SIZE;
    }

    public boolean isTreeMapMode() {
        return treeMapMode;
    }
}
