package com.zendeno.frontend.project.hints;

import com.zendeno.frontend.profile.model.StepsExportSetting;

/**
 * Hints that are shown until the user chooses not to see them again.
 */
public enum HintKey {
    JPANALYZE_INFO(StepsExportSetting.JPANALYZE_INFO);

    private final StepsExportSetting setting;

    HintKey(StepsExportSetting setting) {
        this.setting = setting;
    }

    public StepsExportSetting getSetting() {
        return setting;
    }
}
