/*
 * Tree node for an incoming reference. When the reference is resolved and a target exists, its
 * display name comes from the session's description of the reference; otherwise it comes from the
 * reference's own label under the current view settings.
 */
package com.zendeno.frontend.heapwalker.references2;

import com.zendeno.core.heap.DisplayName;
import com.zendeno.core.model.InstanceDataItem;
import com.zendeno.core.heap.ReferenceInfo;
import com.zendeno.core.heap.Session;
import com.zendeno.frontend.Frontend;
import com.zendeno.frontend.ViewSettings;
import com.zendeno.frontend.heapwalker.selection.SelectionStepsPanel;

public class IncomingNode extends ReferenceNode {
    public IncomingNode(Session session, ReferenceInfo info, SelectionStepsPanel host) {
        super(session, info, host);
        // The placeholder is added here rather than in the base constructor because
        // needsPlaceholderFor reads info, which is still null while the superclass constructor
        // runs; shouldAddPlaceholder returning false suppresses that earlier attempt.
        addPlaceholder(session);
    }

    @Override
    protected DisplayName computeDisplayName() {
        ReferenceInfo info = getInfo();
        Session session = getTarget();
        Frontend frontend = getHost().getOwner().getDocument().getFrontend();
        ViewSettings settings = frontend.getViewSettings();

        if (!info.isUnresolved() && session != null) {
            return session.describeReference(info, frontend.getPreferences().getDisplayOptions().isCompactNames());
        } else {
            return info.getLabel(settings.getLabelMode(), settings.getDetailMode());
        }
    }

    protected boolean shouldAddPlaceholder() {
        return false;
    }

    @Override
    protected boolean needsPlaceholderFor(Session session) {
        return !getInfo().isUnresolved();
    }

    public InstanceDataItem getType() {
        ReferenceInfo info = getInfo();
        return info.getSession().getInstanceData(info);
    }

    public String getKind() {
        return "incoming";
    }
}
