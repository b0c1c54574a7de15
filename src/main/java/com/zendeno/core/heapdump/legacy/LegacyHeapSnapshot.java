package com.zendeno.core.heapdump.legacy;

import com.zendeno.core.comm.StorageMode;
import com.zendeno.core.comm.internal.ProfilerContext;
import com.zendeno.core.heapdump.IdMapper;
import com.zendeno.core.heapdump.offline.OfflineHeapDump;

import java.io.File;
import java.io.IOException;

/**
 * A heap dump of a profiling session of an older heap version. The agent's own dump writer is part of its native host, which is
 * not rebuilt; the dumps this build's agent writes are HPROF files, read as such.
 */
public class LegacyHeapSnapshot extends OfflineHeapDump {
    public LegacyHeapSnapshot(File file, ProfilerContext config, IdMapper idMapper, int heapVersion, StorageMode storageMode, int flags,
        File sourceFile) throws IOException {
        super(file, config, idMapper, heapVersion, storageMode, flags, sourceFile);
    }
}
