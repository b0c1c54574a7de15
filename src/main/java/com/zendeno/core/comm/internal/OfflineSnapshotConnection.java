/*
 * Serves a heap dump file without any socket. The socket steps are overridden to do nothing or
 * succeed, a HeapDumpLoader reads the file, and state and load-data requests are answered locally.
 * Calls that need the dump block in waitForHeapDump until the loader has stored it, even if that
 * is null.
 */
package com.zendeno.core.comm.internal;

import com.zendeno.core.comm.StorageMode;
import com.zendeno.core.comm.CommandType;
import com.zendeno.core.comm.event.ComEventListener;
import com.zendeno.core.comm.responses.Response;
import com.zendeno.core.comm.responses.SnapshotReply;
import com.zendeno.core.heapdump.HeapDump;
import com.zendeno.core.heapdump.offline.OfflineHeapDump;
import com.zendeno.core.monitor.ProfileSnapshot;

import java.io.File;
import java.io.IOException;

public class OfflineSnapshotConnection extends SnapshotConnection
{
    public OfflineSnapshotConnection(ComEventListener comEventListener, StorageMode commHandler, File file,
            int usedSections, ProfileSnapshot snapshotHandler, File heapFile)
    {
        super(comEventListener, commHandler, file, usedSections, snapshotHandler, heapFile);
    }

    @Override
    protected LoadPerformer createLoader(File file, int usedSections, File heapFile)
    {
        // With no separate heap file, the snapshot file itself is read as the dump.
        return new HeapDumpLoader(file, this, getCommHandler(), usedSections, heapFile != null ? heapFile : file);
    }

    @Override
    protected void useLocalhost()
    {
    }

    @Override
    protected boolean connectLoop()
    {
        return true;
    }

    @Override
    protected void closeSocket()
    {
    }

    @Override
    protected boolean isLocalConnection()
    {
        return false;
    }

    @Override
    protected boolean isAcceptedBy(Request request)
    {
        return true;
    }

    @Override
    protected boolean isReadyToSend() throws IOException
    {
        return true;
    }

    @Override
    protected void resolveCollector() throws IOException
    {
        // Blocks until the loader has stored the heap dump, which is null when loading failed.
        HeapDump dump = waitForHeapDump();
        if (dump == null) throw new IOException("The heap dump " + getFile() + " could not be read.");
        // The version is only read after the loader has finished.
        heapVersion = dump.getHeapVersion();
    }

    @Override
    public long getSnapshotLength()
    {
        HeapDump dump = waitForHeapDump();
        // Offline dumps report their own length, and other dumps fall back to the inherited value.
        // Both paths first wait for the load to end.
        if (dump instanceof OfflineHeapDump) return ((OfflineHeapDump) dump).getLength();
        return super.getSnapshotLength();
    }

    @Override
    protected Response processMessage(Request request) throws IOException
    {
        if (request.command == CommandType.GET_STATE)
        {
            // GET_STATE is answered through sendState, so no response object is returned.
            sendState();
            return null;
        }

        if (request.command == CommandType.GET_LOAD_DATA)
        {
            // The snapshot is marked full before the reply referencing it and the loader is built.
            snapshotHandler.markFull();
            return new SnapshotReply(this.snapshotHandler, this.loader);
        }

        return super.processMessage(request);
    }
}
