/*
 * A numeric series for one StatKind that tracks the highest value added and pushes that peak and
 * the buffered time range to its owner on every addData. Points are drawn only from fromIndex
 * onward and where the optional Filter accepts them. Serialization puts the peak before the base
 * series data, and copyFrom carries it along.
 */
package com.zendeno.core.monitor;

import com.zendeno.core.monitor.feed.StatKind;

import java.awt.Color;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class StatSeries
    extends DataSeries
{
    public static interface Filter
    {
        public boolean accept(int index);

    }

    private SeriesOwner owner;
    private StatKind stat;
    private String label;
    private Color color;
    private int peak = 0;
    private int fromIndex = 0;
    private Filter filter;

    public StatSeries(SeriesOwner owner, StatKind stat)
    {
        this.owner = owner;
        this.stat = stat;
        label = stat.toString();
        // A dimmed owner keeps hue and saturation but gets 70% brightness, so a brightness of 1.0
        // becomes 0.7.
        if (owner.isDimmed())
        {
            Color color = stat.getColor();
            float[] hsb = Color.RGBtoHSB(color.getRed(), color.getGreen(), color.getBlue(), null);
            this.color = Color.getHSBColor(hsb[0], hsb[1], 0.7f * hsb[2]);
        }
        else
        {
            this.color = stat.getColor();
        }
    }

    public boolean isVisibleAt(int index)
    {
        // A null filter accepts every index at or after fromIndex.
        return index >= fromIndex && (filter == null || filter.accept(index));
    }

    @Override
    public void reset()
    {
        super.reset();
        peak = 0;
    }

    /**
     * Returns this so the call can be chained onto the constructor.
     */
    public StatSeries withFromIndex(int fromIndex)
    {
        this.fromIndex = fromIndex;
        return this;
    }

    public void setFilter(Filter filter)
    {
        this.filter = filter;
    }

    public SeriesOwner getOwner()
    {
        return owner;
    }

    public StatKind getStat()
    {
        return stat;
    }

    public String getLabel()
    {
        return label;
    }

    public Color getColor()
    {
        return color;
    }

    public int getPeak()
    {
        return peak;
    }

    @Override
    public String toString()
    {
        return label;
    }

    @Override
    public synchronized void addData(int[] data, int[] times)
    {
        super.addData(data, times);

        for (int i = 0; i < data.length; i++)
        {
            // The peak only grows, covering every value added since the last reset.
            peak = Math.max(peak, data[i]);
        }
        owner.setMaxValue(peak);
        DataSeries.Buffer h = getBuffer();
        int[] times_ = h.getTimes();
        owner.setStartTime(times_[0]);
        // An empty buffer reports an end time of 100.
        if (h.getSize() == 0)
        {
            owner.setEndTime(100);
        }
        else
        {
            owner.setEndTime(times_[h.getSize() - 1]);
        }
    }

    @Override
    protected int mergePoint(int i, int[] data, int[] times_)
    {
        // Integer average of two neighbours, so 3 and 6 merge to 4.
        return (data[i] + data[i + 1]) / 2;
    }


    @Override
    public void write(DataOutput out)
        throws IOException
    {
        // The peak goes first, matching read.
        out.writeInt(peak);
        super.write(out);
    }

    @Override
    public boolean read(DataInput in, int version)
        throws IOException
    {
        peak = in.readInt();
        return super.read(in, version);
    }

    public void copyFrom(StatSeries series)
    {
        super.copyDataFrom(series);
        peak = series.peak;
    }
}
