/*
 * Receives MonitorUpdate notifications through a single callback.
 */
package com.zendeno.core.monitor;

import com.zendeno.core.data.MonitorUpdate;

public interface SnapshotListener
{
    public void onUpdate(MonitorUpdate update);
}
