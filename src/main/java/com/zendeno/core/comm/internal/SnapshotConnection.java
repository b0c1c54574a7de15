/*
 * Local connection that loads a snapshot file. The constructor picks a free localhost port, builds
 * a loader through createLoader and starts it on its own thread, and the session then asks for
 * load data. When a SnapshotReply is processed, its version is kept and the loader is told.
 * Threads that need the heap dump wait on a private lock until storeHeapDump has run once.
 */
package com.zendeno.core.comm.internal;

import com.zendeno.core.comm.CommandType;
import com.zendeno.core.comm.StorageMode;
import com.zendeno.core.comm.MessageInput;
import com.zendeno.core.comm.event.ComEventListener;
import com.zendeno.core.comm.responses.Response;
import com.zendeno.core.comm.responses.SnapshotReply;
import com.zendeno.core.heapdump.AbstractHeapSnapshot;
import com.zendeno.core.heapdump.HeapDump;
import com.zendeno.core.monitor.ProfileSnapshot;

import java.io.File;
import java.io.IOException;

public class SnapshotConnection extends SocketConnection
{
    protected ProfileSnapshot snapshotHandler;
    /**
     * Stays 0 until a SnapshotReply arrives, so the connection counts as legacy (below 17) until
     * then.
     */
    protected int snapshotVersion;
    /**
     * Built inside the constructor through the overridable createLoader, so subclass fields are
     * not yet set when it runs.
     */
    protected LoadPerformer loader;

    private final Object lock = new Object();
    /**
     * Becomes true the first time storeHeapDump runs, even with null. It guards the wait loop
     * against spurious wakeups.
     */
    private boolean stored;

    public SnapshotConnection(ComEventListener connectionListener, StorageMode commHandler, File file,
            int flags, ProfileSnapshot snapshot, File heapFile)
    {
        super(connectionListener, commHandler, null, -1, 10000, false);

        // Must come before createLoader, because the default SnapshotLoader is given getPort().
        useLocalhost();

        loader = createLoader(file, flags, heapFile);
        snapshotHandler = snapshot;

        // The handler is assigned before the thread starts.
        Thread loaderThread = new Thread(loader, "zendeno_LoadPerformer");
        loaderThread.start();
    }

    public File getFile()
    {
        return loader.getFile();
    }

    public boolean checkSnapshot()
    {
        return loader.checkSnapshot();
    }

    protected LoadPerformer createLoader(File file, int flags, File heapFile)
    {
        return new SnapshotLoader(file, this, getPort(), flags, heapFile, getCommHandler());
    }

    @Override
    protected boolean initializeSession()
    {
        sendCommand(CommandType.GET_LOAD_DATA);
        return true;
    }

    @Override
    protected Response processResponse(Response response) throws IOException
    {
        Response result = super.processResponse(response);
        if (result instanceof SnapshotReply)
        {
            SnapshotReply snapshotReply = (SnapshotReply) result;
            // For example, a reply with version 16 makes isLegacyVersion return true.
            snapshotVersion = snapshotReply.getVersion();
            loader.snapshotLoaded(snapshotReply);
        }

        return result;
    }

    @Override
    protected boolean isLegacyVersion()
    {
        return super.isLegacyVersion() || snapshotVersion < 17;
    }

    public static boolean isJpsFile(File file)
    {
        // The match ignores case, so "DATA.JPS" counts.
        String fileName = file.getName().toLowerCase();
        return fileName.endsWith(".jps");
    }

    @Override
    public void storeHeapDump(AbstractHeapSnapshot analysis)
    {
        synchronized (lock)
        {
            // Storing and setting the flag under the lock, then notifying all waiters, wakes every
            // thread blocked in waitForHeapDump.
            super.storeHeapDump(analysis);
            stored = true;
            lock.notifyAll();
        }
    }

    @Override
    protected HeapDump waitForHeapDump()
    {
        synchronized (lock)
        {
            // Waits until the loader is done, unless interrupted. After an interrupt, the result
            // may still be null.
            while (!stored)
            {
                try
                {
                    lock.wait();
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                    Thread.currentThread().interrupt();
                    break;
                }
            }

            // Defers to the inherited lookup once the wait ends.
            return super.waitForHeapDump();
        }
    }

    @Override
    public Response handleCommand(CommandType command, MessageInput in) throws IOException
    {
        Response response;

        switch (command)
        {
        case GET_LOAD_DATA:
            // The handler is attached to this connection before the reply referencing it is built.
            snapshotHandler.attach(this);
            response = new SnapshotReply(snapshotHandler, loader);
            break;
        default:
            response = super.handleCommand(command, in);
        }

        return response;
    }

    @Override
    public boolean isSecureConnection()
    {
        // Because this is false, the zendeno.localPort property never applies to snapshot
        // connections.
        return false;
    }
}
