/*
 * Hooks a caller uses to fill a snapshot before writing or inspect it after reading.
 */
package com.zendeno.core.monitor;

public interface SnapshotObserver
{
    void onBeforeWrite(ProfileSnapshot snapshot);

    void onAfterRead(ProfileSnapshot snapshot);
}
