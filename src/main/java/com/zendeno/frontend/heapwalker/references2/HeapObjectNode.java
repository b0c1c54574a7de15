/*
 * Base tree node for a heap object in the reference trees, holding the object's Session and a
 * loaded flag. At construction it may add a PlaceholderNode child, which subclasses steer through
 * shouldAddPlaceholder and needsPlaceholderFor. hasOnlyPlaceholder lets callers tell a node whose
 * only child is that placeholder. putAttributes and getRetainedPercent reach the view document
 * through the abstract getHost, so a subclass must be able to return its host before either runs.
 */
package com.zendeno.frontend.heapwalker.references2;

import com.zendeno.core.model.RecordType;
import com.zendeno.core.model.InstanceDataItem;
import com.zendeno.core.heap.Session;
import com.zendeno.frontend.heapwalker.view.HeapWalkerView;
import com.zendeno.frontend.heapwalker.selection.SelectionStepsPanel;
import com.zendeno.frontend.heap.walker.views.references.common.Formats;
import com.zendeno.frontend.tree.view.AttributeSource;
import com.widgets.ui.swing.tree.ExpandableTreeNode;

import java.util.Map;

public abstract class HeapObjectNode extends ExpandableTreeNode implements AttributeSource {
    private Session target;
    private boolean loaded;

    protected HeapObjectNode(Session target) {
        this.target = target;

        // Both hooks run inside this constructor, before any subclass field is assigned, so
        // overrides must not depend on subclass state.
        if (shouldAddPlaceholder()) {
            addPlaceholder(target);
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    protected void addPlaceholder(Session session) {
        // A null session never gets a placeholder, so needsPlaceholderFor is never called with
        // null.
        if (session != null && needsPlaceholderFor(session)) {
            add(new PlaceholderNode());
        }
    }

    protected boolean shouldAddPlaceholder() {
        return true;
    }

    protected boolean needsPlaceholderFor(Session session) {
        return true;
    }

    public abstract InstanceDataItem getType();

    protected abstract SelectionStepsPanel getHost();

    public Session getTarget() {
        return target;
    }

    public boolean isSameTarget(HeapObjectNode other) {
        // Tolerates a null target on either side, and two null targets count as a match; other
        // itself must not be null.
        return (target != null) ? target.equals(other.target) : other.target == null;
    }

    public boolean hasOnlyPlaceholder() {
        return getChildCount() == 1 && getChildAt(0) instanceof PlaceholderNode;
    }

    protected String getClassName() {
        Session session = getTarget();
        // Concrete classes use the class object's name, and any other kind falls back to the
        // session's simple name; a non-null target is required.
        if (session.getKind() == RecordType.CONCRETE_CLASS) {
            return session.getClassObject().getName();
        } else {
            return session.getSimpleName();
        }
    }

    @Override
    public void putAttributes(Map<String,String> attributes) {
        Session session = getTarget();

        attributes.put("class", getClassName());
        attributes.put("objectId", getHost().describe(session, false));
        attributes.put("type", session.getKind().getName());

        long retainedSize = session.getRetainedSize();
        // Retained bytes and percent are added only for a positive retained size; zero or negative
        // leaves both keys out.
        if (retainedSize > 0) {
            attributes.put("retainedBytes", String.valueOf(retainedSize));
            attributes.put("retainedPercent", getRetainedPercent());
        }
    }

    public void addMessageNode(MessageNode node) {
        add(node);
    }

    public boolean isCumulable() {
        return false;
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    protected String getRetainedPercent() {
        HeapWalkerView document = getHost().getOwner().getDocument();
        long base = document.getCurrentSnapshot().getShallowSize();
        // An empty snapshot would divide by zero, so it yields an empty string instead. Otherwise,
        // for example, 250 retained bytes over a shallow size of 1000 passes 25.0 to the
        // formatter.
        if (base == 0) {
            return "";
        } else {
            return Formats.PERCENT_FORMAT.format(100.0 * getTarget().getRetainedSize() / base);
        }
    }

}
