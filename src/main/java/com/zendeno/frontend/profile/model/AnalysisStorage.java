package com.zendeno.frontend.profile.model;

import com.common.base.util.CodedOption;
import com.zendeno.core.comm.StorageMode;

/**
 * Each option ties a lowercase code and a label to a core StorageMode. ProfilerSettings defaults
 * heap dump analysis to DIRECTORY.
 */
public enum AnalysisStorage
    implements CodedOption<AnalysisStorage>
{
    NONE(StorageMode.NONE, "none", "Do not save analysis"),
    DIRECTORY(StorageMode.DIRECTORY, "directory", "Directory (fastest)"),
    TAR(StorageMode.TAR, "tar", "TAR archive"),
    TGZ(StorageMode.TGZ, "tgz", "Compressed TAR archive (least disk space)");

    AnalysisStorage(StorageMode storageMode, String code, String label) {
        this.storageMode = storageMode;
        this.label = label;
        this.code = code;
    }

    private StorageMode storageMode;
    private String label;
    private String code;

    /**
     * Returns the core StorageMode of the same name, e.g. TGZ gives StorageMode.TGZ.
     */
    public StorageMode getStorageType() {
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
