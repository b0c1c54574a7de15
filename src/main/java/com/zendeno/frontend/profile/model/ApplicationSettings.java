package com.zendeno.frontend.profile.model;

/**
 * The general settings as the application reads them.
 */
public class ApplicationSettings extends ProfilerSettings {

    public ApplicationSettings getDefaultConfig() {
        return this;
    }

    /**
     * Where the analysis of an opened heap dump is kept.
     */
    public com.zendeno.core.comm.StorageMode getCacheLocation() {
        return getHeapDumpAnalysisType().getStorageType();
    }

    public MessageFlag getWarning(StepsExportSetting type) {
        return getMessageFlag(type);
    }
}
