/*
 * Appends one enabled boolean after the TypedMessage header. getEnabled returns the same value
 * that write sends.
 */
package com.zendeno.core.comm.commands;

import com.zendeno.core.comm.MessageOutput;

import java.io.IOException;

public class FlagRequest extends TypedMessage
{
    private boolean enabled;

    public FlagRequest(int p_id, boolean enabled)
    {
        super(p_id);
        this.enabled = enabled;
    }

    @Override
    public void write(MessageOutput out) throws IOException
    {
        super.write(out);
        out.writeBoolean(enabled);
    }

    public boolean getEnabled()
    {
        return enabled;
    }
}
