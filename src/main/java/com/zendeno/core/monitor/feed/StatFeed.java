/*
 * Holds the statistic series of one feed and saves and restores them as a label, an RGB colour and
 * the series data. It also acts as the SeriesOwner of those series: it reports dimmed once its
 * connection is closed, and stores the value and time bounds set on it.
 */
package com.zendeno.core.monitor.feed;

import com.zendeno.core.monitor.Connection;
import com.zendeno.core.monitor.SeriesOwner;
import com.zendeno.core.monitor.StatSeries;

import java.awt.Color;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A feed of statistic series. It is dimmed once its connection is closed, and keeps the value
 * and time range its series report.
 */
public class StatFeed
    implements Feed, SeriesOwner
{
    private FeedType type;
    private Connection connection;
    private List<StatSeries> series = new ArrayList<StatSeries>();
    private int maxValue;
    private int startTime;
    private int endTime;

    /**
     * Leaves the type null, so getType returns null for feeds built this way.
     */
    public StatFeed(Connection connection)
    {
        this(null, connection);
    }

    StatFeed(FeedType type, Connection connection)
    {
        this.type = type;
        this.connection = connection;
    }

    @Override
    public FeedType getType()
    {
        return type;
    }

    public List<StatSeries> getSeries()
    {
        return series;
    }

    @Override
    public boolean isDimmed()
    {
        // A feed without a connection is never dimmed.
        return connection != null && connection.isClosed();
    }

    @Override
    public void setMaxValue(int maxValue)
    {
        this.maxValue = maxValue;
    }

    @Override
    public void setStartTime(int startTime)
    {
        this.startTime = startTime;
    }

    @Override
    public void setEndTime(int endTime)
    {
        this.endTime = endTime;
    }

    /**
     * Each series is stored as its label, its colour and its data.
     */
    @Override
    public void read(DataInput in, int version)
        throws IOException
    {
        // Replaces rather than appends: existing series are dropped before the count is read.
        series.clear();
        int count = in.readInt();
        while (count-- > 0)
        {
            // The colour is rebuilt from the stored RGB int, and each new series is owned by this
            // feed.
            StatKind stat = new StatKind(in.readUTF(), new Color(in.readInt()));
            StatSeries s = new StatSeries(this, stat);
            s.read(in, version);
            series.add(s);
        }
    }

    @Override
    public void write(DataOutput out)
        throws IOException
    {
        out.writeInt(series.size());
        for (StatSeries s : series)
        {
            // The order must mirror read: label, colour, then the series' own data.
            out.writeUTF(s.getStat().toString());
            out.writeInt(s.getStat().getColor().getRGB());
            s.write(out);
        }
    }
}
