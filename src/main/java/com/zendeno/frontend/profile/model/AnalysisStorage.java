package com.zendeno.frontend.profile.model;

import com.common.base.util.CodedOption;
import com.zendeno.core.comm.StorageType;

/**
 * Each option ties a lowercase code and a label to a core StorageType. ProfilerSettings defaults
 * heap dump analysis to DIRECTORY.
 */
public enum AnalysisStorage
    implements CodedOption<AnalysisStorage>
{
    NONE(StorageType.NONE, "none", "Do not save analysis"),
    DIRECTORY(StorageType.DIRECTORY, "directory", "Directory (fastest)"),
    TAR(StorageType.TAR, "tar", "TAR archive"),
    TGZ(StorageType.TGZ, "tgz", "Compressed TAR archive (least disk space)");

    AnalysisStorage(StorageType storageMode, String code, String label) {
        this.storageMode = storageMode;
        this.label = label;
        this.code = code;
    }

    private StorageType storageMode;
    private String label;
    private String code;

    /**
     * Returns the core StorageType of the same name, e.g. TGZ gives StorageType.TGZ.
     */
    public StorageType getStorageType() {
      return storageMode;
    }

    @Override
    public String getCode() {
        return code;
    }

    @Override
    public AnalysisStorage[] getValues() {
        return AnalysisStorage.values();
    }

    @Override
    public String toString() {
        return label;
    }
}
