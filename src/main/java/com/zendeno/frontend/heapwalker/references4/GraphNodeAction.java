/*
 * Tree node model that wraps a ReferenceView node. After the entries the superclass adds, it puts
 * that node's select and follow actions into the popup's default section, followed by a separator.
 */
package com.zendeno.frontend.heapwalker.references4;

import com.common.ui.swing.menu.PopupBuilder;
import com.zendeno.frontend.ui.table.tree.NodeModel;

/**
 * Adds the select and follow actions of a node to its popup menu.
 */
public class GraphNodeAction <V extends ReferenceView> extends NodeModel {

    private V node;

    public GraphNodeAction(V node) {
        super(node);
        this.node = node;
        // The node is assigned before initialize() runs, so overridden methods that read it during
        // initialization do not see null.
        initialize();
    }

    protected V getNode() {
        return node;
    }

    @Override
    protected void fillPopup(PopupBuilder popupBuilder) {
        // The superclass entries come first, and the node's actions are appended after them.
        super.fillPopup(popupBuilder);

        popupBuilder.addAction(node.getSelectAction(), PopupBuilder.DEFAULT_SECTION);
        popupBuilder.addAction(node.getFollowAction(), PopupBuilder.DEFAULT_SECTION);
        popupBuilder.addSeparator(PopupBuilder.DEFAULT_SECTION);

    }
}
