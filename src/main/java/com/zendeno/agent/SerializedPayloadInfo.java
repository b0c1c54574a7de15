/*
 * Snapshots a payload for output, copying it through TypedDescription and adding its call tree id.
 * writeHeader writes the type as a short and the description as modified UTF-8. writeSummary
 * writes the count as an int and the time, computed with the given call tree offset, as a long.
 */
package com.zendeno.agent;

import java.io.DataOutputStream;
import java.io.IOException;

public class SerializedPayloadInfo extends TypedDescription
{
    private long callTreeId;

    public SerializedPayloadInfo(BasePayloadInfo info)
    {
        super(info);
        callTreeId = info.getCallTreeId();
    }

    public SerializedPayloadInfo()
    {
    }

    public long getCallTreeId()
    {
        return callTreeId;
    }

    public void setCallTreeId(long callTreeId)
    {
        this.callTreeId = callTreeId;
    }

    public void writeHeader(DataOutputStream outStream) throws IOException
    {
        // writeShort keeps only the low 16 bits of type, and writeUTF throws NullPointerException
        // if description is null.
        outStream.writeShort(type);
        outStream.writeUTF(description);
    }

    public void writeSummary(DataOutputStream outStream, int callTreeTimeOffset) throws IOException
    {
        outStream.writeInt(count);
        outStream.writeLong(getTime(callTreeTimeOffset));
    }
}
