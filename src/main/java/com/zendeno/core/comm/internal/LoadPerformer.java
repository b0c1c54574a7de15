/*
 * Base for the runnable loaders that a snapshot connection starts on its own thread. Each loader
 * keeps the input file, the owning connection and a sections value, and passes the heap dump it
 * produces to setHeapDump, which stores it on that connection. The static checkSnapshot accepts
 * any file not ending in .jps and validates .jps files through SnapshotLoader.isValidSnapshot.
 */
package com.zendeno.core.comm.internal;

import com.zendeno.agent.JavaCollector;
import com.zendeno.core.comm.responses.SnapshotReply;
import com.zendeno.core.heapdump.AbstractHeapSnapshot;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public abstract class LoadPerformer implements Runnable
{
    /**
     * Each loader gets its own collector, built from an empty map and exposed through
     * getJavaCollector.
     */
    protected final JavaCollector javaCollector = new JavaCollector(new HashMap<>());
    protected final File file;
    protected final Connection agentCommunication;

    private int usedSections;

    // the parameter fileName is the platform-specific representation of the file
    protected final native boolean loadSnapshot(byte[] fileName, int port, int usedSections,
            JavaCollector collector, byte[] heapFile, byte[] destHeapFile);

    /**
     * Called from SnapshotConnection.processResponse whenever a SnapshotReply is processed, on the
     * thread handling responses rather than the loader thread.
     */
    public abstract void snapshotLoaded(SnapshotReply snapshotReply) throws IOException;

    protected LoadPerformer(File file, Connection agentCommunication, int usedSections)
    {
        super();
        this.file = file;
        this.agentCommunication = agentCommunication;
        this.usedSections = usedSections;
    }

    public static boolean checkSnapshot(File file)
    {
        if (!SnapshotConnection.isJpsFile(file)) return true;
        else return SnapshotLoader.isValidSnapshot(file);
    }

    public JavaCollector getJavaCollector()
    {
        return javaCollector;
    }

    public boolean checkSnapshot()
    {
        return checkSnapshot(file);
    }

    protected final void setHeapDump(AbstractHeapSnapshot heapDump)
    {
        agentCommunication.storeHeapDump(heapDump);
    }

    public File getFile()
    {
        return file;
    }

    public int getUsedSections()
    {
        return usedSections;
    }
}
