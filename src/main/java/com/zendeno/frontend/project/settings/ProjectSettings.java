package com.zendeno.frontend.project.settings;

import com.zendeno.frontend.profile.AppContext;
import com.zendeno.frontend.profile.model.StepsExportSetting;

/**
 * The heap walker's settings of a project: whether the "which view next" dialog is shown, whether
 * the selection steps are shown and the id of the active heap filter.
 */
public class ProjectSettings {
    private boolean filterSelected;
    private String activeFilterId;

    public boolean isShowSelectionDialog() {
        return AppContext.getInstance().getSettings().getWarning(StepsExportSetting.SELECTION_DIALOG).isShown();
    }

    public void setShowSelectionDialog(boolean show) {
        AppContext.getInstance().getSettings().getWarning(StepsExportSetting.SELECTION_DIALOG).setShown(show);
    }

    public boolean isFilterSelected() {
        return filterSelected;
    }

    public void setFilterSelected(boolean filterSelected) {
        this.filterSelected = filterSelected;
    }

    public String getActiveFilterId() {
        return activeFilterId;
    }

    public void setActiveFilterId(String activeFilterId) {
        this.activeFilterId = activeFilterId;
    }
}
