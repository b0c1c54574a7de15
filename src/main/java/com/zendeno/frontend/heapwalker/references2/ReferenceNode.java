/*
 * Base tree node for a reference between heap objects. It holds the node's ReferenceInfo and host
 * panel, plus the expanded, pinned and marked flags that renderers and trees read. Nodes sort by
 * reference type and then by display name, which the subclass computes once and this class caches.
 * hasAncestor lets callers detect that a target already appears above a node.
 */
package com.zendeno.frontend.heapwalker.references2;

import com.zendeno.core.heap.DisplayName;
import com.zendeno.core.heap.ReferenceInfo;
import com.zendeno.core.model.ReferenceKind;
import com.zendeno.core.heap.Session;
import com.zendeno.frontend.heapwalker.selection.SelectionStepsPanel;

import java.util.Map;

import javax.swing.tree.TreeNode;

public abstract class ReferenceNode extends HeapObjectNode implements Comparable<ReferenceNode> {

    private ReferenceInfo info;
    private SelectionStepsPanel host;
    private boolean expanded;
    private boolean pinned = false;
    private boolean marked;
    private DisplayName displayName;

    protected ReferenceNode(Session session, ReferenceInfo info, SelectionStepsPanel host) {
        // The superclass constructor runs the placeholder hooks before info and host are assigned
        // here.
        super(session);
        this.info = info;
        this.host = host;
    }

    protected abstract DisplayName computeDisplayName();

    public int compareTo(ReferenceNode other) {
        // Reference kinds compare in their own natural order, and only equal kinds fall back to
        // the display name.
        int result = info.getReferenceType().compareTo(other.info.getReferenceType());
        if (result != 0) {
            return result;
        }

        return getDisplayName().compareTo(other.getDisplayName());
    }

    public DisplayName getDisplayName() {
        // The name is computed only once, and the field is assigned nowhere else, so later changes
        // to view settings do not alter a cached name.
        if (displayName == null) {
            displayName = computeDisplayName();
        }
        return displayName;
    }

    public ReferenceInfo getInfo() {
        return info;
    }

    public boolean isMarked() {
        return marked;
    }

    public void setMarked(boolean marked) {
        this.marked = marked;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isPinned() {
        return pinned;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    /**
     * Requires both the same target (two null targets count as equal) and an equal ReferenceInfo info.
     */
    public boolean isSameReference(ReferenceNode other) {
        return super.isSameTarget(other) && info.equals(other.info);
    }

    @Override
    protected SelectionStepsPanel getHost() {
        return host;
    }

    public boolean hasAncestor(Session session) {
        if (session == null) {
            return false;
        }

        TreeNode node = getParent();
        // Walks up while the parents are reference nodes, stopping at the first parent of another
        // type or at the top of the tree.
        while (node instanceof ReferenceNode) {
            if (session.equals(((ReferenceNode) node).getTarget())) {
                return true;
            }
            node = node.getParent();
        }
        return false;
    }

    @Override
    protected boolean isHighlighted() {
        return false;
    }

    @Override
    public void putAttributes(Map<String, String> attributes) {
        super.putAttributes(attributes);

        ReferenceKind referenceType = info.getReferenceType();
        String typeText = referenceType.toString();
        attributes.put("referenceType", typeText);

        String displayNameText = getDisplayName().getText();
        // The reference name is recorded when it differs from the type text, and for named kinds
        // it is recorded even when the two are equal.
        if (!displayNameText.equals(typeText) || referenceType.isNamed()) {
            attributes.put("referenceName", displayNameText);
        }
    }

}
