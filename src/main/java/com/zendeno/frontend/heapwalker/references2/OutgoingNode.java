/*
 * Tree node for an outgoing reference, whose name comes from buildName, which
 * ReferenceCellRenderer2 also calls with its own full-path flag. Sorting puts pinned nodes after
 * unpinned ones and, among pinned nodes, larger retained sizes first.
 */
package com.zendeno.frontend.heapwalker.references2;

import com.zendeno.core.heap.DisplayName;
import com.zendeno.core.model.InstanceDataItem;
import com.zendeno.core.heap.ReferenceInfo;
import com.zendeno.core.model.ReferenceKind;
import com.zendeno.core.heap.Session;
import com.zendeno.frontend.ViewSettings;
import com.zendeno.frontend.heapwalker.selection.SelectionStepsPanel;

public class OutgoingNode extends ReferenceNode {
    private static final DisplayName TRANSITIVE_REFERENCE = new DisplayName("[transitive reference]");

    public OutgoingNode(Session session, ReferenceInfo info, SelectionStepsPanel host) {
        // No placeholder override is needed here: the base constructor's needsPlaceholderFor check
        // uses only the session, so a child is added when the session has outgoing references.
        super(session, info, host);
    }

    @Override
    public DisplayName computeDisplayName() {
        return buildName(false, isPercentShown());
    }

    public DisplayName buildName(boolean fullPath, boolean percentShown) {
        ReferenceInfo info = getInfo();
        Session session = info.getSession();
        ViewSettings viewSettings = getHost().getOwner().getDocument().getFrontend().getViewSettings();
        DisplayName displayName;

        // A null session with an UNKNOWN reference type gets the fixed transitive-reference name
        // before any resolution check.
        if (session == null && info.getReferenceType() == ReferenceKind.UNKNOWN) {
            return TRANSITIVE_REFERENCE;
        }

        if (!info.isUnresolved() && session != null) {
            displayName = session.describeDetailed(info, fullPath, percentShown);
        } else {
            displayName = info.getLabel(viewSettings.getLabelMode(), viewSettings.getDetailMode());
        }
        return displayName;
    }

    public InstanceDataItem getType() {
        ReferenceInfo info = getInfo();
        return info.getSession().getInstanceData(info);
    }

    public int compareTo(ReferenceNode other) {
        if (isPinned() || other.isPinned()) {
            if (!other.isPinned()) {
                return 1;
            }
            if (!isPinned()) {
                return -1;
            }
            // Both nodes are pinned here. For example, this node at 100 bytes and the other at 300
            // gives 200, so this node sorts after the other; equal sizes fall through to the base
            // ordering.
            long result = other.getTarget().getRetainedSize() - getTarget().getRetainedSize();
            if (result != 0) {
                return result > 0 ? 1 : -1;
            }
        }
        return super.compareTo(other);
    }

    @Override
    protected boolean needsPlaceholderFor(Session session) {
        return session.hasOutgoing();
    }

    @Override
    public String getKind() {
        return "outgoing";
    }

    private boolean isPercentShown() {
        return getHost().getOwner().getDocument().getFrontend().getPreferences().getDisplayOptions().isCompactNames();
    }


}
