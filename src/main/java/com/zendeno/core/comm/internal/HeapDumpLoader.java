/*
 * Builds an offline heap dump on the loader thread and hands it to the owning connection through
 * setHeapDump. On any failure it hands over null instead. It has nothing to do when a snapshot
 * reply arrives.
 */
package com.zendeno.core.comm.internal;

import com.zendeno.core.comm.StorageMode;
import com.zendeno.core.comm.responses.SnapshotReply;
import com.zendeno.core.heapdump.offline.OfflineHeapDump;

import java.io.File;
import java.io.IOException;

public class HeapDumpLoader extends LoadPerformer
{
    private StorageMode commHandler;
    private File dumpFile;

    public HeapDumpLoader(File file, Connection agentCommunication, StorageMode commHandler, int usedSections,
            File heapFile)
    {
        super(file, agentCommunication, usedSections);
        this.commHandler = commHandler;
        dumpFile = heapFile;
    }

    @Override
    public synchronized void run()
    {
        try
        {
            setHeapDump(new OfflineHeapDump(file, agentCommunication, commHandler, getUsedSections(), dumpFile));
        }
        catch (HeapDumpException e)
        {
            // Storing null still marks the load as finished. For a SnapshotConnection this wakes
            // threads blocked in waitForHeapDump, and resolveCollector then reports the file as
            // unreadable.
            setHeapDump(null);
        }
        catch(Throwable t)
        {
            t.printStackTrace();
            setHeapDump(null);
        }
    }

    @Override
    public void snapshotLoaded(SnapshotReply snapshotReply) throws IOException
    {
        // nothing to do here
    }
}
