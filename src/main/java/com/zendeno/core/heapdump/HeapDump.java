package com.zendeno.core.heapdump;

import com.zendeno.core.comm.CommandType;
import com.zendeno.core.comm.Message;
import com.zendeno.core.comm.data.ObjectPath;
import com.zendeno.core.comm.data.ResultData;
import com.zendeno.core.comm.responses.Response;

import java.io.File;
import java.io.IOException;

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
}
