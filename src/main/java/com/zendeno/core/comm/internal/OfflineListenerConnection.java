/*
 * Opens a localhost connection on a free port and starts the agent's offline listener on that same
 * port. The session needs no setup, so initializeSession succeeds at once.
 */
package com.zendeno.core.comm.internal;

import com.zendeno.agent.Agent;
import com.zendeno.core.comm.StorageMode;
import com.zendeno.core.comm.event.ComEventListener;

public class OfflineListenerConnection extends SocketConnection
{
    public OfflineListenerConnection(ComEventListener comEventListener)
    {
        super(comEventListener, StorageMode.NONE, null, -1, 10000, true);
        // useLocalhost picks the port, so it must run before getPort is handed to the listener.
        useLocalhost();
        Agent.startOfflineListener(getPort());
    }

    @Override
    protected boolean initializeSession()
    {
        return true;
    }
}
