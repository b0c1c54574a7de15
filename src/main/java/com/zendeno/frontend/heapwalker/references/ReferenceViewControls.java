/*
 * Interface whose default methods mostly call the next one in a chain, so overriding any link
 * changes every method before it. getComponent is the only method left abstract here. Chains end
 * in empty bodies, null, false, or in methods inherited from ReferenceViewComponent such as
 * getRefreshAction, onSelectionChanged, onFollowRequested, onClose, onDataChanged and
 * onVisibilityChanged.
 */
package com.zendeno.frontend.heapwalker.references;

import com.zendeno.frontend.treestate.ReferencesState;
import com.zendeno.frontend.profile.HeapFilter;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;

public interface ReferenceViewControls extends ReferenceViewComponent
{
    /**
     * getAction resolves through getViewAction, getToolbarAction and getDefaultAction down to
     * getRefreshAction unless one of them is overridden.
     */
    public default Action getAction() { return getViewAction(); }

    public default Action getViewAction() { return getToolbarAction(); }

    public default Action getToolbarAction() { return getDefaultAction(); }

    public default Action getDefaultAction() { return getRefreshAction(); }

    public JComponent getComponent();

    /**
     * saveState ends in onSelectionChanged through onReferenceAdded and onReferencesSelected.
     */
    public default void saveState(ReferencesState state) { onReferenceAdded(state); }

    public default void onReferenceAdded(ReferencesState state) { onReferencesSelected(state); }

    public default void onReferencesSelected(ReferencesState state) { onSelectionChanged(state); }

    /**
     * loadState ends in onFollowRequested through restoreState, onReferenceRemoved and
     * onReferencesChanged.
     */
    public default void loadState(ReferencesState state) { restoreState(state); }

    public default void restoreState(ReferencesState state) { onReferenceRemoved(state); }

    public default void onReferenceRemoved(ReferencesState state) { onReferencesChanged(state); }

    public default void onReferencesChanged(ReferencesState state) { onFollowRequested(state); }

    public default void populatePopupMenu(JPopupMenu menu) { addPopupItems(menu); }

    public default void addPopupItems(final JPopupMenu menu) {}

    public default void onActivate() {}

    public default void onShown() {}

    /**
     * onHide ends in onClose through deactivate and onHidden.
     */
    public default void onHide() { deactivate(); }

    public default void deactivate() { onHidden(); }

    public default void onHidden() { onClose(); }

    /**
     * refresh ends in onDataChanged through reload.
     */
    public default void refresh() { reload(); }

    public default void reload() { onDataChanged(); }

    /**
     * Right toolbar items end in addSouthPanel and left ones in addNorthPanel, both empty, so
     * nothing is added unless overridden.
     */
    public default void addRightToolbarComponents(Box box) { addRightItems(box); }

    public default void addRightItems(Box box) { addSouthPanel(box); }

    public default void addSouthPanel(Box box) {}

    public default void onVisibleChanged(boolean visible) { setPanelVisible(visible); }

    public default void setPanelVisible(boolean visible) { onVisibilityChanged(visible); }

    /**
     * Ends in the empty onActiveChanged, so activation has no effect by default.
     */
    public default void setActive(boolean active) { onActiveChanged(active); }

    public default void onActiveChanged(boolean active) {}

    /**
     * The view name: the card it is shown on in its host.
     */
    public default String getCardName() { return getViewName(); }

    /**
     * The chain ends at getViewKey, so the default card name is null.
     */
    public default String getViewName() { return getTreeName(); }

    public default String getTreeName() { return getLabel(); }

    public default String getLabel() { return getViewKey(); }

    public default String getViewKey() { return null; }

    public default boolean hasViewToolbar() { return false; }

    public default void setActionsEnabled(boolean enabled) { setEnabledState(enabled); }

    /**
     * Uses getViewAction, which defaults to getRefreshAction; a null action is skipped.
     */
    public default void setEnabledState(boolean enabled) {
        Action action = getViewAction();
        if (action != null)
            action.setEnabled(enabled);
    }

    public default void addLeftToolbarComponents(Box box) { addLeftItems(box); }

    public default void addLeftItems(Box box) { addNorthPanel(box); }

    public default void addNorthPanel(Box box) {}

    /**
     * Filter changes end in the empty onUpdate.
     */
    public default void applyFilter(HeapFilter filter) { onFilterChanged(filter); }

    public default void onFilterChanged(HeapFilter filter) { onUpdate(filter); }

    public default void onUpdate(HeapFilter filter) {}
}
