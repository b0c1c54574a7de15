/*
 * Extends the configuration message from AbstractConfigMessage with an int limit and an int
 * offset, which are appended after the parent's fields.
 */
package com.zendeno.core.comm.commands;

import com.zendeno.core.model.ProfilingConfig;
import com.zendeno.core.comm.MessageOutput;

import java.io.IOException;
import java.util.List;

public class ExtendedSamplingRequest extends AbstractConfigMessage
{
    private int limit;
    private int offset;

    public ExtendedSamplingRequest(boolean enabled, ProfilingMode profilingMode, AllocRecordingType recordingOptions, ProfilingConfig profilingConfig, List<ProfilingConfig.ClassFilterRule> classFilterRules, boolean flag, ClassFilter classFilter,
                                   int offset, int limit)
    {
        super(enabled, profilingMode, recordingOptions, profilingConfig, classFilterRules, flag, classFilter);
        this.limit = limit;
        this.offset = offset;
    }

    public ExtendedSamplingRequest(boolean enabled, ProfilingMode profilingMode, AllocRecordingType recordingOptions, ProfilingConfig profilingConfig, List<ProfilingConfig.ClassFilterRule> classFilterRules, boolean flag, ClassFilter classFilter,
                                   boolean withLimit)
    {
        // This convenience form always uses offset 0. The limit is 10000 when withLimit is true
        // and 0 otherwise, so withLimit=false yields limit 0 and offset 0.
        this(enabled, profilingMode, recordingOptions, profilingConfig, classFilterRules, flag, classFilter, 0, withLimit ? 10000 : 0);
    }

    @Override
    public void write(MessageOutput out) throws IOException
    {
        super.write(out);
        // Limit goes out before offset, the reverse of the constructor's parameter order, so a
        // reader must take limit first.
        out.writeInt(limit);
        out.writeInt(offset);
    }
}
