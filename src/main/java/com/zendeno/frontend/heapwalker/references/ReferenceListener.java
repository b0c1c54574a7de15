package com.zendeno.frontend.heapwalker.references;

import com.zendeno.core.comm.data.HeapItemData;
import com.zendeno.core.model.InstanceDataItem;

/**
 * A reference view that shows the references of the instance selected in its host.
 */
public interface ReferenceListener extends ReferenceViewControls
{
    default boolean isSelectable() { return supportsSelection(); }

    default boolean supportsSelection() { return false; }

    void showSelection(HeapItemData selection);

    /**
     * Brings the view's actions in line with the component that was just shown.
     */
    default void updateView() { refreshModels(); }

    default void refreshModels() {}

    /**
     * How many references are shown before the user is asked.
     */
    default int getReferenceLimit() { return getMaxItems(); }

    default int getMaxItems() { return getZoomLevel(); }

    default int getZoomLevel() { return 0; }

    default void setReferenceLimit(int limit) { setMaxItems(limit); }

    default void setMaxItems(int limit) { setZoomLevel(limit); }

    default void setZoomLevel(int limit) {}

    /**
     * The class of the selected object or reference.
     */
    default InstanceDataItem getSelectedType() { return getSettings(); }

    default InstanceDataItem getSettings() { return getSelectedReference(); }
}
