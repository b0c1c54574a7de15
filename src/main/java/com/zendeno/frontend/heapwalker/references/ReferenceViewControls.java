package com.zendeno.frontend.heapwalker.references;

import com.zendeno.frontend.treestate.ReferencesState;
import com.zendeno.frontend.profile.HeapFilter;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;

/**
 * What a reference view offers its host: state saving and restoring, popup and toolbar
 * contributions, activation, reloading and filtering.
 */
public interface ReferenceViewControls extends ReferenceViewComponent
{
    public Action getViewAction();

    public JComponent getComponent();

    public void saveState(ReferencesState state);

    public void restoreState(ReferencesState state);

    public void addPopupItems(final JPopupMenu menu);

    public void setBusy(boolean busy);

    public void clearView();

    public String getTitle();

    public void activate();

    public void deactivate();

    public void reload();

    public void addRightToolbarComponents(Box box);

    public void setPanelVisible(boolean visible);

    public boolean isEnabled();

    public void addLeftToolbarComponents(Box box);

    public void setFilterEnabled(boolean enabled);

    public void clearFilter();

    public void applyFilter(HeapFilter filter);
}
