/*
 * Appends a single boolean after whatever AggregatedStatsMessage writes for its time frame and
 * offset, so the flag is the last field this class writes.
 */
package com.zendeno.core.comm.commands;

import com.zendeno.core.comm.MessageOutput;

import java.io.IOException;

public class FlaggedPairRequest extends AggregatedStatsMessage
{
    private boolean flag;

    public FlaggedPairRequest(int timeFrame, int offset, boolean flag)
    {
        super(timeFrame, offset);
        this.flag = flag;
    }

    @Override
    public void write(MessageOutput out) throws IOException
    {
        super.write(out);
        out.writeBoolean(flag);
    }
}
