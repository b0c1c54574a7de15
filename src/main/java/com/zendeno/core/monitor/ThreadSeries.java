/*
 * A series of thread-state samples tied to a ThreadInfo, whose id, name and start and end times
 * lead its serialized form. read does not consume the id, since ProfileSnapshot.readThreads reads
 * it and passes it to the Long constructor. Once a DEAD code arrives, the death time is recorded
 * and no later samples are stored.
 */
package com.zendeno.core.monitor;

import com.zendeno.core.data.ThreadInfo;
import com.zendeno.core.data.ThreadState;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class ThreadSeries
    extends Series
{
    private ThreadInfo thread;
    private boolean finished;

    public ThreadSeries(ThreadInfo thread)
    {
        super(thread.getThreadName());
        setThreadInfo(thread);
    }

    public ThreadSeries(Long threadId)
    {
        // The placeholder name is replaced when read installs the stored info.
        this(new ThreadInfo(threadId, "unknown"));
    }


    @Override
    public void write(DataOutput out)
        throws IOException
    {
        out.writeLong(thread.getThreadId());
        out.writeUTF(thread.getThreadName());
        out.writeLong(thread.getThreadStartTime());
        out.writeLong(thread.getThreadEndTime());
        super.write(out);
    }

    @Override
    public synchronized boolean read(DataInput in, int version)
        throws IOException
    {
        // The id is kept from the current info, and the name and start time come from the stream.
        setThreadInfo(new ThreadInfo(thread.getThreadId(), in.readUTF(), in.readLong(), new int[0], new int[0]));
        thread.setDeathTime(in.readLong());
        return super.read(in, version);
    }


    @Override
    protected boolean shouldStore(int datum, int time, int realTime)
    {
        // After a DEAD code, every later sample is rejected.
        if (finished)
        {
            return false;
        }
        else if (datum == ThreadState.DEAD.getCode())
        {
            finished = true;
            // Stored ticks are 10000 times finer than the series time, matching ProfileSnapshot's
            // scaling.
            thread.setDeathTime(realTime * 10000l);
            return false;
        }

        return datum != time;
    }


    public synchronized void setThreadInfo(ThreadInfo info)
    {
        thread = info;
        setName(info.getThreadName());

        int[] times = info.getTimes();
        int[] data = info.getData();

        // Skips the first incoming point when its timestamp equals the last buffered one. For
        // example, a last timestamp of 500 with times {500,600} appends only 600.
        int skip = 0;
        int p = getBuffer().getSize();
        if (p > 0 && times.length > 0)
        {
            if (getBuffer().getTimeStamps()[p - 1] == times[0])
            {
                skip = 1;
            }
        }
        appendData(times, data, skip);

    }


    public ThreadInfo getThreadInfo()
    {
        return thread;
    }

    @Override
    protected int mergePoint(int i, int[] times_, int[] data)
    {
        // Near the end, or when the value two ahead is 0, the first time wins. For data {0,10,12}
        // at i=0 the gaps 10 and 2 also pick times_[0].
        if (i > data.length - 3 || data[i + 2] == 0)
        {
            return times_[i];
        }
        else if (data[i + 1] - data[i] > data[i + 2] - data[i + 1])
        {
            return times_[i];
        }
        else
        {
            return times_[i + 1];
        }
    }

    public int findIndex(int time, int[] times, int len)
    {
        int pos = DataSeries.binarySearch(times, time, len);
        if (pos < 0)
        {
            // A negative result -(k)-1 becomes k-1. For example, -4 becomes 2, and the result is
            // then clamped to the range 0 to len.
            pos = -pos - 2;
        }
        return Math.min(Math.max(0, pos), len);
    }
}
