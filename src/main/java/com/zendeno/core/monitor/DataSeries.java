/*
 * Stores time and datum pairs in two parallel growable arrays and thins them by pairwise merging
 * once they are full, so a series never holds more than MAX_SIZE points. Subclasses supply only
 * how two neighbouring data combine, through mergePoint. addData, read, write, finished and
 * copyDataFrom lock the series. finished and copyDataFrom work on copies, so callers do not share
 * the arrays that add keeps changing.
 */
package com.zendeno.core.monitor;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

/**
 * Points of a time and a datum, in time order. The buffer grows to MAX_SIZE points; after that
 * neighbouring points are merged in pairs, each keeping the first time and the datum that
 * mergePoint gives.
 */
public abstract class DataSeries
{
    /**
     * Capacity at which growth stops; the first 16 slots double six times to reach it, after which
     * a full buffer of 4096 points merges down to 2048.
     */
    static final int MAX_SIZE = 4096;

    public static class Buffer
    {
        int[] times = new int[16];
        int[] data = new int[16];
        int size;

        public int[] getTimes()
        {
            return times;
        }

        public int[] getTimeStamps()
        {
            return times;
        }

        public int getSize()
        {
            return size;
        }
    }

    /**
     * A copy of the stored points, safe to read while the series grows.
     */
    public static class Snapshot
    {
        private int[] times;
        private int[] states;

        Snapshot(int[] times, int[] states)
        {
            this.times = times;
            this.states = states;
        }

        public int[] getTimes()
        {
            return times;
        }

        public int[] getStates()
        {
            return states;
        }

        public int size()
        {
            return times.length;
        }
    }

    private Buffer buffer = new Buffer();

    public synchronized void reset()
    {
        buffer = new Buffer();
    }

    public synchronized void addData(int[] data, int[] times)
    {
        for (int i = 0; i < data.length; i++)
        {
            add(times[i], data[i]);
        }
    }

    protected void add(int time, int datum)
    {
        Buffer b = buffer;
        // Grows by doubling while below MAX_SIZE and otherwise halves the points by merging, so a
        // slot is always free for the store below.
        if (b.size == b.times.length)
        {
            if (b.size < MAX_SIZE)
            {
                b.times = Arrays.copyOf(b.times, b.size * 2);
                b.data = Arrays.copyOf(b.data, b.size * 2);
            }
            else
            {
                merge(b);
            }
        }
        b.times[b.size] = time;
        b.data[b.size] = datum;
        b.size++;
    }

    private void merge(Buffer b)
    {
        int n = 0;
        for (int i = 0; i < b.size; i += 2)
        {
            // Pairs (0,1), (2,3) and so on each become one point at the earlier time; an unpaired
            // last point keeps its datum as is.
            int datum = i + 1 < b.size ? mergePoint(i, b.data, b.times) : b.data[i];
            b.times[n] = b.times[i];
            b.data[n++] = datum;
        }
        // Zeroes the now unused tail, so slots past size read as zero.
        Arrays.fill(b.times, n, b.size, 0);
        Arrays.fill(b.data, n, b.size, 0);
        b.size = n;
    }

    /**
     * The datum of points i and i + 1 merged into one.
     */
    protected abstract int mergePoint(int i, int[] data, int[] times);

    public Buffer getBuffer()
    {
        return buffer;
    }

    /**
     * Copies are trimmed to size, so the snapshot's length is the point count.
     */
    public synchronized Snapshot finished()
    {
        return new Snapshot(Arrays.copyOf(buffer.times, buffer.size), Arrays.copyOf(buffer.data, buffer.size));
    }

    public synchronized void write(DataOutput out)
        throws IOException
    {
        out.writeInt(buffer.size);
        for (int i = 0; i < buffer.size; i++)
        {
            out.writeInt(buffer.times[i]);
            out.writeInt(buffer.data[i]);
        }
    }

    /**
     * Replaces the points with those read; returns whether there were any.
     */
    public synchronized boolean read(DataInput in, int version)
        throws IOException
    {
        // Points go through add, so more than MAX_SIZE of them are merged on the way in: 5000
        // points read end as 2952.
        buffer = new Buffer();
        int count = in.readInt();
        int[] times = new int[count];
        int[] data = new int[count];
        for (int i = 0; i < count; i++)
        {
            times[i] = in.readInt();
            data[i] = in.readInt();
        }
        addData(data, times);
        return count > 0;
    }

    public synchronized void copyDataFrom(DataSeries series)
    {
        Buffer b = new Buffer();
        // Locks the source only while cloning, so it cannot change mid-copy; this series then owns
        // arrays of its own.
        synchronized (series)
        {
            b.times = series.buffer.times.clone();
            b.data = series.buffer.data.clone();
            b.size = series.buffer.size;
        }
        buffer = b;
    }

    /**
     * Arrays.binarySearch over the first len elements.
     */
    public static int binarySearch(int[] times, int time, int len)
    {
        return Arrays.binarySearch(times, 0, len, time);
    }
}
