/*
 * Extends BooleanCommand with two more fields. write emits the inherited enabled boolean first,
 * then flag, then the int limit. read still throws through the parent.
 */
package com.zendeno.core.comm.commands;

import com.zendeno.core.comm.MessageOutput;

import java.io.IOException;

public class BooleanLimitRequest extends BooleanCommand
{
    private boolean flag;
    private int limit;

    public BooleanLimitRequest(boolean enabled, boolean flag, int limit)
    {
        super(enabled);
        this.flag = flag;
        this.limit = limit;
    }

    @Override
    public void write(MessageOutput out) throws IOException
    {
        super.write(out);
        out.writeBoolean(flag);
        out.writeInt(limit);
    }
}
