package com.zendeno.frontend.views.heap.state;

import com.toolkit.gui.swing.tree.TreeNodeBase;
import com.zendeno.frontend.biggest.ObjectTreeModel;
import com.zendeno.frontend.common.view.treemap.TreeMapBase;
import com.zendeno.frontend.common.view.treemap.ViewMode;
import com.zendeno.frontend.treestate.TreeSelectionState;

import java.awt.LayoutManager;

/**
 * What the biggest objects view showed, for the history of the heap walker: its mode, its model
 * and selection, and the part of the tree map that was shown.
 */
public class TreeState extends TreeSelectionState {
    private ViewMode viewMode;
    private TreeNodeBase zoom;
    private LayoutManager layoutMode;
    private ObjectTreeModel model;

    public ViewMode getViewMode() {
        return viewMode;
    }

    public void setViewMode(ViewMode viewMode) {
        this.viewMode = viewMode;
    }

    public void setZoom(TreeNodeBase zoom) {
        this.zoom = zoom;
    }

    public void setLayoutMode(LayoutManager layoutMode) {
        this.layoutMode = layoutMode;
    }

    public ObjectTreeModel getModel() {
        return model;
    }

    public void setModel(ObjectTreeModel model) {
        this.model = model;
    }

    public void applyToTreeMap(TreeMapBase treeMap) {
        treeMap.setLayout(layoutMode);
        if (zoom != null) {
            treeMap.setRoot(zoom);
        }
    }
}
