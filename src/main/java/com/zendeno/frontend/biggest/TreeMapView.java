/*
 * Lays out the biggest objects as a tree map: the hidden selection tree gets the object tree model
 * and the map starts at the model's root. An OthersNode covers its total size and an ObjectNode
 * its target's retained size; a node without a target, or of any other type, counts as 0, and the
 * map then divides its area by the children's own sum.
 */
package com.zendeno.frontend.biggest;

import com.zendeno.frontend.common.view.treemap.TreeMapBase;

import javax.swing.tree.TreeNode;

/**
 * The biggest objects as a tree map: each object covers its retained size.
 */
public class TreeMapView extends TreeMapBase {
    public TreeMapView(BiggestObjectsView view, ObjectTreeModel model) {
        getTree().setModel(model);
        setRoot((ObjectNode)model.getRoot());
    }

    protected long getSize(TreeNode node) {
        if (node instanceof OthersNode) {
            return ((OthersNode)node).getTotalSize();
        }
        ObjectNode objectNode = node instanceof ObjectNode ? (ObjectNode)node : null;
        return objectNode == null || objectNode.getTarget() == null ? 0 : objectNode.getTarget().getRetainedSize();
    }
}
