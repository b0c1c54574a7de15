package com.zendeno.core.data;

public enum RecordKind
{
    SNAPSHOT_SAVED, PROFILING_SETTINGS_UPDATED
}
