package com.zendeno.frontend.profile.model;

/**
 * The messages and confirmations that offer "do not show again"; ProfilerSettings keeps one
 * MessageFlag for each.
 */
public enum StepsExportSetting {
    EXIT_APPLICATION_WARNING,
    FROZEN_WARNING,
    VM_EXIT_WARNING,
    VM_CRASH_WARNING,
    SELECTION_STEPS_EXPORT,
    SELECTION_DIALOG,
    JPANALYZE_INFO
}
