/*
 * Tree panel for outgoing references. It creates OutgoingNode children hosted by the panel's heap
 * walker and renders them with an IncomingCellRenderer whose filter is the panel's
 * ReferenceTreeView. A node's index comes from that view's limitOutgoing for the node's target.
 */
package com.zendeno.frontend.heapwalker.references2;

import com.zendeno.core.heap.ReferenceInfo;
import com.zendeno.core.heap.Session;

import javax.swing.tree.TreeCellRenderer;

public class OutgoingTreePanel extends AbstractReferenceTreePanel {


    public OutgoingTreePanel(OutgoingReferences panel, boolean dominating) {
        super(panel, dominating);
    }

    protected ReferenceNode createNode(ReferenceInfo ref, Session session) {
        return new OutgoingNode(session, ref, getPanel().getHeapWalker());
    }

    @Override
    protected TreeCellRenderer createCellRenderer() {
        ReferencePanel panel = getPanel();
        return new IncomingCellRenderer(panel.getHeapWalker().getOwner().getDocument(), panel.getActions());

    }

    @Override
    protected int indexOfNode(HeapObjectNode node) {
        return getPanel().getActions().limitOutgoing(node.getTarget());
    }


}
