/*
 * Passes the thread ids, class filter rules and thread state filter to ConfigMessage. It appends
 * an int limit and an int offset after whatever the parent writes.
 */
package com.zendeno.core.comm.commands;

import com.zendeno.core.model.ProfilingConfig;
import com.zendeno.core.comm.MessageOutput;

import java.io.IOException;
import java.util.List;
import java.util.Set;

public class ThreadSamplingRequest extends ConfigMessage
{
    private int limit;
    private int offset;

    public ThreadSamplingRequest(boolean enabled, ProfilingMode profilingMode, Set<Long> threadIds, ProfilingConfig profilingConfig,
                                 List<ProfilingConfig.ClassFilterRule> classFilterRules, ThreadStateFilter threadStateFilter,  boolean withLimit)
    {
        // Offset is always 0, and the limit is 10000 when withLimit is true and 0 otherwise.
        this(enabled, profilingMode, threadIds, profilingConfig, classFilterRules, threadStateFilter, 0, withLimit ? 10000 : 0);
    }

    public ThreadSamplingRequest(boolean enabled, ProfilingMode profilingMode, Set<Long> threadIds, ProfilingConfig profilingConfig,
                                 List<ProfilingConfig.ClassFilterRule> classFilterRules, ThreadStateFilter threadStateFilter, int offset, int limit)
    {
        super(enabled, profilingMode, threadIds, profilingConfig, classFilterRules, threadStateFilter);
        this.limit = limit;
        this.offset = offset;
    }

    @Override
    public void write(MessageOutput out) throws IOException
    {
        super.write(out);
        // Limit is written before offset, opposite to the constructor's parameter order, so a
        // reader must take limit first.
        out.writeInt(limit);
        out.writeInt(offset);
    }
}
