package com.zendeno.core.heapdump;

import com.zendeno.core.comm.CommandType;
import com.zendeno.core.comm.Message;
import com.zendeno.core.comm.data.ObjectPath;
import com.zendeno.core.comm.data.ResultData;
import com.zendeno.core.comm.responses.Response;
import com.zendeno.core.data.Sample;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * A loaded heap snapshot that answers the heap walker's requests.
 */
public interface HeapDump {
    boolean isRetainedEnabled();

    File saveAnalysis() throws IOException;

    Response handleRequest(CommandType request, Message message) throws IOException;

    /**
     * Whether the request is answered here rather than by the agent.
     */
    boolean canHandle(CommandType request, Message message);

    /**
     * Turns a result the agent computed into one of this snapshot.
     */
    void applyFilter(ResultData resultData) throws IOException;

    ObjectPath getHeapDumpInfo();

    /**
     * The pointer size of the dump.
     */
    int getVersion();

    /**
     * The version of the heap format.
     */
    int getHeapVersion();

    File getFile();

    /**
     * Whether the dump was read and can answer requests.
     */
    default boolean hasData() {
        return getHeapDumpInfo() != null;
    }

    /**
     * The session settings of a snapshot, as XML, for the dumps that keep them; an HPROF dump has
     * none.
     */
    default void setSnapshotSettings(String xml) {
    }

    /**
     * Adds the samples of the dump's time series; an HPROF dump has none.
     */
    default void collectOptions(List<Sample> series, boolean all) {
    }
}
