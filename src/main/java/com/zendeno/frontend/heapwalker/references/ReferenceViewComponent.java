package com.zendeno.frontend.heapwalker.references;

import com.zendeno.core.model.InstanceDataItem;
import com.zendeno.frontend.treestate.ReferencesState;
import com.zendeno.frontend.views.heapwalker.objects.references.InstanceSelection;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JPopupMenu;

/**
 * What a reference view answers its host and its object list, under the names the cumulated
 * views use. Where other views use other names, ReferenceViewControls and ReferenceListener pass
 * the host's calls on to them.
 */
public interface ReferenceViewComponent extends InstanceSelection
{
    default void onRefresh(boolean viewActivated) {}
    default void onSelectionChanged(ReferencesState state) {}
    default void onFollowRequested(ReferencesState state) {}
    default void onDataChanged() {}
    default void onStateChanged(boolean collectStacks) {}
    default void onReset() {}
    default Action getRefreshAction() { return null; }
    default void onVisibilityChanged(boolean visible) {}
    default InstanceDataItem getSelectedReference() { return null; }
    default void addHeader(Box box) { addLeftToolbarComponents(box); }
    default void addFooter(Box box) { addRightToolbarComponents(box); }
    default void addLeftToolbarComponents(Box box) {}
    default void addRightToolbarComponents(Box box) {}
    default void cancelLoading() {}
    default void onClose() {}

    /**
     * The class of the selected instance, for Show Source and Show Bytecode.
     */
    default InstanceDataItem getSelectedInstance() { return getSelectedReference(); }
}
