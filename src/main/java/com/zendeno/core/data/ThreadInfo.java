/*
 * Holds one thread's id, name and lifetime, together with two int arrays of samples. After
 * construction only the end time can change, through setDeathTime.
 */
package com.zendeno.core.data;

/**
 * A thread, its start and end times (0 while alive) and a run of its state samples.
 */
public class ThreadInfo
{
    private Long threadId;
    private String threadName;
    private long startTime;
    /**
     * Stays 0 until setDeathTime is called; neither constructor sets it.
     */
    private long endTime;
    private int[] times;
    private int[] data;

    /**
     * Builds a thread with no samples yet: start time 0 and two empty arrays, so the getters
     * return empty arrays rather than null.
     */
    public ThreadInfo(Long threadId, String threadName)
    {
        this(threadId, threadName, 0, new int[0], new int[0]);
    }

    public ThreadInfo(Long threadId, String threadName, long startTime, int[] times, int[] data)
    {
        this.threadId = threadId;
        this.threadName = threadName;
        this.startTime = startTime;
        // The arrays are stored as given, not copied, and the getters return them, so changes made
        // by either side are shared.
        this.times = times;
        this.data = data;
    }

    public Long getThreadId()
    {
        return threadId;
    }

    public String getThreadName()
    {
        return threadName;
    }

    public long getThreadStartTime()
    {
        return startTime;
    }

    public long getThreadEndTime()
    {
        return endTime;
    }

    public void setDeathTime(long deathTime)
    {
        this.endTime = deathTime;
    }

    public int[] getTimes()
    {
        return times;
    }

    public int[] getData()
    {
        return data;
    }

    @Override
    public String toString()
    {
        return threadName;
    }
}
