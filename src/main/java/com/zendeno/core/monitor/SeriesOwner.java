package com.zendeno.core.monitor;

/**
 * Holds series and the value and time range they cover.
 */
public interface SeriesOwner
{
    public boolean isDimmed();

    public void setMaxValue(int maxValue);

    public void setStartTime(int startTime);

    public void setEndTime(int endTime);
}
