/*
 * Holds a set of thread ids, a recursive flag and a limit, alongside the long value handed to
 * LongMessage. Both read and write throw UnsupportedOperationException, so the data is reached
 * only through the getters.
 */
package com.zendeno.core.comm.commands;

import com.zendeno.core.comm.MessageInput;
import com.zendeno.core.comm.MessageOutput;

import java.io.IOException;
import java.util.Set;

public class ThreadSetRequest extends LongMessage
{
    private boolean recursive;
    private Set<Long> threadIds;
    private int limit;

    public ThreadSetRequest(long type, boolean recursive, Set<Long> threadIds, int limit)
    {
        super(type);
        this.recursive = recursive;
        // The set is stored without copying, so later changes the caller makes show through
        // getThreadIds.
        this.threadIds = threadIds;
        this.limit = limit;
    }

    @Override
    public void read(MessageInput in) throws IOException
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public void write(MessageOutput out) throws IOException
    {
        throw new UnsupportedOperationException();
    }

    public Set<Long> getThreadIds()
    {
        return threadIds;
    }

    public boolean getRecursive()
    {
        return recursive;
    }

    public int getLimit()
    {
        return limit;
    }
}
