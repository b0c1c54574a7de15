/*
 * The callbacks a reference display answers. Every method is a default in a chain of three: the
 * first name calls the second, the second calls the third, and the third does nothing. A caller
 * can always use the first name, and an implementer overrides whichever name it answers, so calls
 * still reach its code. The chains cover single references, reference batches, path chains,
 * showing, clearing, activation, label settings and marking a refresh as due.
 */
package com.zendeno.frontend.heapwalker.references;

import com.zendeno.core.heap.ReferenceChain;
import com.zendeno.core.heap.ReferenceInfo;
import com.zendeno.core.heap.Session;

import java.util.Collection;

/**
 * The component that shows the references of one object. The panel calls the first name of each
 * group; the tree answers the second, the graph the third.
 */
public interface ReferenceTreeListener
{
    /**
     * With no method in this chain overridden, a reference handed in here is dropped.
     */
    default void addReference(ReferenceInfo reference, Session object) { refreshReference(reference, object); }
    default void refreshReference(ReferenceInfo reference, Session object) { recordReference(reference, object); }
    default void recordReference(ReferenceInfo reference, Session object) {}

    /**
     * The batch chain is separate from the single chain. An implementation that overrides only
     * recordReference does not receive batches, because recordReferences does not loop over the
     * references.
     */
    default void addReferences(Collection<ReferenceInfo> references, Session object) { refreshReferences(references, object); }
    default void refreshReferences(Collection<ReferenceInfo> references, Session object) { recordReferences(references, object); }
    default void recordReferences(Collection<ReferenceInfo> references, Session object) {}

    default void addGroup(ReferenceChain group, Session object) { expandChain(group, object); }
    default void expandChain(ReferenceChain group, Session object) { recordTree(group, object); }
    default void recordTree(ReferenceChain group, Session object) {}

    /**
     * The first flag passes unchanged down to updateView.
     */
    default void showContent(boolean first) { onRefresh(first); }
    default void onRefresh(boolean first) { updateView(first); }
    default void updateView(boolean first) {}

    default void buildContent() { onCleared(); }
    default void onCleared() { redrawView(); }
    default void redrawView() {}

    /**
     * The active flag passes unchanged down to onLayoutChanged.
     */
    default void setActive(boolean active) { onEnabledChanged(active); }
    default void onEnabledChanged(boolean active) { onLayoutChanged(active); }
    default void onLayoutChanged(boolean active) {}

    default void updateSettings() { refreshLabels(); }
    default void refreshLabels() { refreshAll(); }
    default void refreshAll() {}

    default void invalidateSettings() { markRefreshPending(); }
    default void markRefreshPending() { markDirty(); }
    default void markDirty() {}
}
