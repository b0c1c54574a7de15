/*
 * Holds one profiling snapshot (an XML description, stat entries, samples, extra stat feeds, state
 * flags, per-thread series, one feed per FeedType and a list of records) and moves it to and from
 * a binary stream. readFrom and writeTo use the same section order. readFrom always calls reset
 * first, while writeTo calls it only when an observer is set. The observer is then notified after
 * a read, or asked to fill the snapshot before a write. Reads branch on the stream version, so
 * older streams skip sections that newer ones carry.
 */
package com.zendeno.core.monitor;

import com.zendeno.core.comm.factory.EntryFactories;
import com.zendeno.core.data.Record;
import com.zendeno.core.data.Sample;
import com.zendeno.core.data.StatEntry;
import com.zendeno.core.io.read.ReadContext;
import com.zendeno.core.io.shared.ids.IdMap;
import com.zendeno.core.monitor.feed.Feed;
import com.zendeno.core.monitor.feed.FeedType;
import com.zendeno.core.monitor.feed.StatFeed;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class ProfileSnapshot
{
    /**
     * When true, only time, XML and version were loaded. reset leaves this flag unchanged.
     */
    private boolean full = false;
    /**
     * Set only by readRecording or setTime; writeTo never writes it.
     */
    private int time;
    private String xml;
    /**
     * Version stored inside the snapshot data, separate from the stream format version passed to
     * readFrom.
     */
    private int version;
    private boolean paused;

    private boolean recording;
    private boolean sampling;
    private List<Record> entries;
    /**
     * MAX_VALUE and -1 form an empty range until readThreads or the setters replace them. Both
     * hold stream times divided by 10000.
     */
    private int startTime = Integer.MAX_VALUE;
    private int endTime = -1;
    private List<ThreadSeries> threads;
    /**
     * One slot per FeedType, indexed by ordinal through setFeed.
     */
    private Feed[] feeds;
    private List<StatFeed> extras;
    private StatEntry[] stats;
    /**
     * readSeries appends to this list and replaceSeries copies into it. reset never clears it, so
     * its contents survive later reads.
     */
    private ArrayList<Sample> series = new ArrayList<Sample>();

    private SnapshotObserver listener;
    /**
     * Passed to every feed and StatFeed created here. It may be null until attach supplies one.
     */
    private Connection connection;

    public ProfileSnapshot(SnapshotObserver listener, Connection connection)
    {
        this.listener = listener;
        this.connection = connection;
        entries = new LinkedList<Record>();
        threads = new LinkedList<ThreadSeries>();

        // Slots stay null until the first reset fills them, so readFeeds and writeFeeds need a
        // reset to have run.
        feeds = new Feed[FeedType.getAll().length];
    }

    public boolean isFull()
    {
        return full;
    }

    public int getTime()
    {
        return time;
    }

    public void setTime(int time)
    {
        this.time = time;
    }

    public String getXml()
    {
        return xml;
    }

    public void setXml(String xml)
    {
        this.xml = xml;
    }

    public int getVersion()
    {
        return version;
    }

    public void setVersion(int version)
    {
        this.version = version;
    }

    public boolean isPaused()
    {
        return paused;
    }

    public void setPaused(boolean paused)
    {
        this.paused = paused;
    }

    public boolean isRecording()
    {
        return recording;
    }

    public void setRecording(boolean recording)
    {
        this.recording = recording;
    }

    public boolean isSampling()
    {
        return sampling;
    }

    public void setSampling(boolean sampling)
    {
        this.sampling = sampling;
    }

    public int getStartTime()
    {
        return startTime;
    }

    public void setStartTime(int startTime)
    {
        this.startTime = startTime;
    }

    public int getEndTime()
    {
        return endTime;
    }

    public void setEndTime(int endTime)
    {
        this.endTime = endTime;
    }

    public List<ThreadSeries> getThreads()
    {
        return threads;
    }

    /**
     * Linear scan that compares ids with equals, so a boxed id matches by value. It returns null
     * when no thread has the id.
     */
    public ThreadSeries findThread(Long threadId)
    {
        for (ThreadSeries series : threads)
        {
            if (series.getThreadInfo().getThreadId().equals(threadId))
            {
                return series;
            }
        }
        return null;
    }

    public Feed[] getFeeds()
    {
        return feeds;
    }

    public List<StatFeed> getExtras()
    {
        return extras;
    }

    public void setExtras(List<StatFeed> extras)
    {
        this.extras = extras;
    }

    public StatEntry[] getStats()
    {
        return stats;
    }

    public void setStats(StatEntry[] stats)
    {
        this.stats = stats;
    }

    public boolean hasData()
    {
        // Looks only at the sample list; threads, feeds and stats are not considered.
        return !getSeries().isEmpty();
    }

    public ArrayList<Sample> getSeries()
    {
        return series;
    }

    /**
     * Copies into the existing list, so references from getSeries stay valid. Passing that same
     * list empties it, because the list is cleared before the copy.
     */
    public void replaceSeries(ArrayList<Sample> series)
    {
        this.series.clear();
        this.series.addAll(series);
    }

    public List<Record> getEntries()
    {
        return entries;
    }

    /**
     * Rebuilds empty feeds, clears threads and records, and sets the flag without reading
     * anything, then notifies the observer.
     */
    public void markFull()
        throws IOException
    {
        reset();
        full = true;
        if (listener != null)
        {
            listener.onAfterRead(this);
        }
    }

    public void readFrom(DataInput in, int version, ReadContext ctx)
        throws
        IOException
    {
        reset();
        // For stream versions up to 2 no flag is stored, so full keeps its current value, which is
        // false on a new instance.
        if (version > 2)
            full = in.readBoolean();
        if (full)
        {
            readRecording(in, version);
        }
        else
        {
            readFullSnapshot(in, version, ctx);
        }
        if (listener != null)
            listener.onAfterRead(this);
    }

    /**
     * Reads the long form. Field order must mirror writeTo: XML, stored version, stats and samples
     * (version above 15), extras (above 12), flags, threads, feeds, then records (above 8).
     */
    private void readFullSnapshot(DataInput in, int version, ReadContext ctx)
        throws
        IOException
    {
        xml = in.readUTF();
        this.version = in.readInt();
        if (version > 15)
        {
            readStats(in, ctx, version);
            readSeries(in, ctx, version);
        }

        if (version > 12)
        {
            readExtras(in, version);
        }
        readFlags(in, version);
        readThreads(in, version, ctx);
        readFeeds(in, version);

        if (version > 8)
        {
            int count = in.readInt();
            // Pre-decrement runs the body exactly count times; a count of zero or less reads no
            // records.
            for ( /**/ ; --count >= 0; /**/)
            {
                Record entry = new Record();
                entry.read(in, version);
                entries.add(entry);
            }
        }
    }

    private void readRecording(DataInput in, int version)
        throws
        IOException
    {
        // Short form layout: time, XML text, then the stored version.
        time = in.readInt();

        // From version 5 the XML is an int byte count followed by UTF-8 bytes, which lets it
        // exceed the length limit of readUTF.
        if (version > 4)
        {
            int bCount = in.readInt();
            byte[] xmlBytes = readBytes(in, bCount);
            xml = new String(xmlBytes, "UTF-8");
        }
        else
        {
            xml = in.readUTF();
        }

        // Drops anything before the XML declaration. A position of 0 or -1 leaves the text
        // unchanged.
        int pos = xml.indexOf("<?xml");
        if (pos > 0)
        {
            xml = xml.substring(pos);
        }

        this.version = in.readInt();
    }

    /**
     * Reads in chunks of at most 8192 bytes, so the buffer grows with bytes actually received
     * instead of being sized from the length up front. For example, a length of 20000 reads 8192,
     * 8192, then 3616. A length of 0 returns an empty array, and a negative one throws.
     */
    private static byte[] readBytes(DataInput in, int length)
        throws
        IOException
    {
        if (length < 0)
        {
            throw new IOException("Invalid length: " + length);
        }
        int chunkSize = Math.min(length, 8192);
        ByteArrayOutputStream buf = new ByteArrayOutputStream(chunkSize);
        byte[] chunk = new byte[chunkSize];
        int remaining = length;
        while (remaining > 0)
        {
            int n = Math.min(remaining, chunk.length);
            in.readFully(chunk, 0, n);
            buf.write(chunk, 0, n);
            remaining -= n;
        }
        return buf.toByteArray();
    }

    private void readStats(DataInput in, ReadContext ctx, int version)
        throws
        IOException
    {
        int entryCount = in.readInt();
        // A count of zero or less leaves stats unchanged, since reset does not clear it.
        if (entryCount > 0)
        {
            List<StatEntry> read = new ArrayList<StatEntry>();
            EntryFactories.Factory factory = EntryFactories.getFactory();
            for (int i = 0; i < entryCount; i++)
            {
                StatEntry entry = factory.create();
                entry.read(in, ctx, version);
                read.add(entry);
            }
            stats = read.toArray(new StatEntry[read.size()]);
        }
    }

    private void readSeries(DataInput in, ReadContext ctx, int version)
        throws
        IOException
    {
        int count = in.readInt();
        // The id map and lookup table are shared by all samples of this one read, so later samples
        // can refer to ids seen in earlier ones.
        IdMap idMap = new IdMap();
        HashMap lookup = new HashMap();
        while (count-- > 0)
        {
            Sample sample = new Sample();
            sample.read(in, ctx, idMap, lookup, version);
            series.add(sample);
        }
    }

    private void readExtras(DataInput in, int version)
        throws
        IOException
    {

        boolean hasExtras;
        // A false flag means no extras section follows, and the extras field is left as it was.
        hasExtras = in.readBoolean();
        if (hasExtras)
        {
            extras = new ArrayList<StatFeed>();
            int count = in.readInt();
            for ( /**/ ; --count >= 0; /**/)
            {
                StatFeed s = new StatFeed(connection);
                s.read(in, version);
                extras.add(s);
            }
        }
    }

    private void readFlags(DataInput in, int version)
        throws
        IOException
    {
        paused = in.readBoolean();
        // Streams before version 6 carry only the paused flag; the other two default to false.
        if (version >= 6)
        {
            recording = in.readBoolean();
            sampling = in.readBoolean();
        }
        else
        {
            recording = false;
            sampling = false;
        }
    }

    private void readThreads(DataInput in, int version, ReadContext ctx)
        throws
        IOException
    {
        // Stream times are 10000 times finer than the stored ints, so 1234567890 becomes 123456.
        // writeThreads multiplies back by 10000, which loses the remainder.
        startTime = (int) (in.readLong() / 10000);
        endTime = (int) (in.readLong() / 10000);

        int count = in.readInt();
        while (count-- > 0)
        {
            long threadId;
            threadId = in.readLong();
            // The id read here is translated through the context before the series is built.
            // ThreadSeries.read reads only the fields after the id.
            threadId = ctx.mapThreadId(threadId);

            ThreadSeries series = new ThreadSeries(threadId);
            series.read(in, version);
            threads.add(series);
        }
    }

    private void readFeeds(DataInput in, int version)
        throws
        IOException
    {
        // Feeds are visited in ordinal order, and a feed whose type does not support this version
        // consumes no bytes.
        for (Feed feed : feeds)
        {
            if (feed.getType().isSupported(version))
            {
                feed.read(in, version);
            }
        }
    }

    public void writeTo(DataOutput out)
        throws
        IOException
    {
        // With an observer present, threads, feeds and records are rebuilt empty and the observer
        // fills them. Without one, the current state is written as is.
        if (listener != null)
        {
            reset();
            listener.onBeforeWrite(this);
        }

        writeHeader(out);
        writeStats(out);
        writeSeries(out);
        writeExtras(out);
        writeFlags(out);

        writeThreads(out);
        writeFeeds(out);
        writeEntries(out);
    }

    private void writeHeader(DataOutput out)
        throws
        IOException
    {
        // Always writes the long form, so a later readFrom takes the readFullSnapshot path.
        out.writeBoolean(false);
        out.writeUTF(xml);
        out.writeInt(version);
    }

    private void writeStats(DataOutput out)
        throws
        IOException
    {
        // A null stats array is written as a count of 0, which readStats reads back as no entries.
        int statsCount = stats == null ? 0 : stats.length;
        out.writeInt(statsCount);
        if (statsCount > 0)
        {
            for (StatEntry entry : stats)
            {
                entry.write(out);
            }
        }
    }

    private void writeSeries(DataOutput out)
        throws
        IOException
    {
        int seriesCount = series == null ? 0 : series.size();
        out.writeInt(seriesCount);
        if (seriesCount > 0)
        {
            for (Sample series : series)
            {
                series.write(out);
            }
        }
    }

    private void writeExtras(DataOutput out)
        throws
        IOException
    {
        // The presence flag matches readExtras, so null extras read back as absent.
        if (extras == null)
        {
            out.writeBoolean(false);
        }
        else
        {
            out.writeBoolean(true);
            out.writeInt(extras.size());
            for (StatFeed stat : extras)
            {
                stat.write(out);
            }
        }
    }

    private void writeFlags(DataOutput out)
        throws
        IOException
    {
        out.writeBoolean(paused);
        out.writeBoolean(recording);
        out.writeBoolean(sampling);
    }

    private void writeThreads(DataOutput out)
        throws
        IOException
    {
        out.writeLong(startTime * 10000l);
        out.writeLong(endTime * 10000l);

        out.writeInt(threads.size());
        for (ThreadSeries series : threads)
        {
            series.write(out);
        }
    }

    private void writeEntries(DataOutput out)
        throws
        IOException
    {
        out.writeInt(entries.size());
        for (Record entry : entries)
        {
            entry.write(out);
        }
    }

    /**
     * Writes every feed, without the version check that readFeeds applies.
     */
    private void writeFeeds(DataOutput out)
        throws
        IOException
    {
        for (Feed feed : feeds)
        {
            feed.write(out);
        }
    }

    /**
     * Creates seven feeds bound to the current connection. The null check then fails with
     * AssertionError if FeedType has a type not created here. Series, stats, extras, flags and
     * times are not reset.
     */
    private void reset()
    {
        threads.clear();
        setFeed(FeedType.HEAP_STATISTICS.createFeed(connection));
        setFeed(FeedType.OBJECT_STATISTICS.createFeed(connection));
        setFeed(FeedType.RECORDED_THROUGHPUT.createFeed(connection));
        setFeed(FeedType.CLASS_STATISTICS.createFeed(connection));
        setFeed(FeedType.THREAD_STATISTICS.createFeed(connection));
        setFeed(FeedType.GC_STATISTICS.createFeed(connection));
        setFeed(FeedType.CPU_LOAD.createFeed(connection));
        for (Feed feed : feeds)
        {
            if (feed == null)
            {
                throw new AssertionError("feed cannot be null");
            }
        }
        entries.clear();
    }

    /**
     * Each feed replaces the slot of its own type, so a type created twice keeps only the last
     * feed.
     */
    private void setFeed(Feed feed)
    {
        feeds[feed.getType().ordinal()] = feed;
    }

    /**
     * Sets the connection only if none is set yet. Feeds built by an earlier reset keep the
     * connection they were given.
     */
    public void attach(Connection connection)
    {
        if (this.connection == null)
        {
            this.connection = connection;
        }
    }
}
