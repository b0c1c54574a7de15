package com.zendeno.core.config;

/**
 * The heap dump options a session starts with.
 */
public interface SessionOptions {
    boolean isOffline();

    boolean isHeapDumpAvailable();

    boolean isShowReferences();

    boolean isShowReferrers();
}
