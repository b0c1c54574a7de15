package com.zendeno.core.comm.internal;

import com.zendeno.core.comm.data.CallSource;
import com.zendeno.core.comm.event.ResultInfo;

import java.io.File;

/**
 * What a heap snapshot needs from its session: the dump format, the class registry, and where to
 * report progress and errors.
 */
public interface ProfilerContext
{
    boolean isLegacyFormat();

    boolean isCompressedFormat();

    /**
     * The earlier analysis that is reused, or null when a new one is built.
     */
    void setArchiveDir(File archiveDir);

    CallSource getRegistry();

    void reportException(Throwable t);

    void reportProgress(ResultInfo info, int progress, String memoryWarning);

    void flush();
}
