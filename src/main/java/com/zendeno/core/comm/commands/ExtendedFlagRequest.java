/*
 * Extends the configuration message built by AbstractConfigMessage with two booleans, which are
 * written after everything the parent writes.
 */
package com.zendeno.core.comm.commands;

import com.zendeno.core.model.ProfilingConfig;
import com.zendeno.core.comm.MessageOutput;

import java.io.IOException;

public class ExtendedFlagRequest extends AbstractConfigMessage
{

    private boolean flag1;
    private boolean flag2;

    public ExtendedFlagRequest(boolean enabled, ProfilingMode profilingMode, AllocRecordingType recordingOptions, ProfilingConfig profilingConfig, boolean flag, ClassFilter classFilter, boolean flag1, boolean flag2)
    {
        // Passes null in the slot that ExtendedSamplingRequest fills with its class filter rule
        // list.
        super(enabled, profilingMode, recordingOptions, profilingConfig, null, flag, classFilter);
        this.flag1 = flag1;
        this.flag2 = flag2;
    }

    @Override
    public void write(MessageOutput out) throws IOException
    {
        super.write(out);
        out.writeBoolean(flag1);
        out.writeBoolean(flag2);
    }
}
