package com.zendeno.core.comm.responses;

import com.zendeno.core.comm.internal.LoadPerformer;
import com.zendeno.core.heapdump.IdMapper;
import com.zendeno.core.monitor.ProfileSnapshot;

import java.io.File;

/**
 * The loaded snapshot of a snapshot session. The object ids of its heap dump are the ones the
 * session uses, so the id mapping is the identity.
 */
public class SnapshotReply extends Response implements IdMapper
{
    private final ProfileSnapshot snapshot;
    private boolean failed;
    private File heapFile;

    public SnapshotReply(ProfileSnapshot snapshot, LoadPerformer loader)
    {
        this.snapshot = snapshot;
    }

    /**
     * The format version of the snapshot.
     */
    public int getVersion()
    {
        return snapshot.getVersion();
    }

    public boolean isFailed()
    {
        return failed;
    }

    public void setFailed(boolean failed)
    {
        this.failed = failed;
    }

    /**
     * A heap dump file that came with the reply; none does here, as the native loader writes its
     * dump to the temporary file it is handed.
     */
    public File getHeapFile()
    {
        return heapFile;
    }

    @Override
    public long map(long objectId)
    {
        return objectId;
    }

    @Override
    public long unmap(long mappedId)
    {
        return mappedId;
    }
}
