package com.zendeno.core.monitor;

/**
 * A named series that stores a datum only when shouldStore accepts it.
 */
public abstract class Series
    extends DataSeries
{
    private String name;

    public Series(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * Gets the datum, the last stored datum (-1 before the first) and the datum's time.
     */
    protected abstract boolean shouldStore(int datum, int last, int time);

    protected synchronized void appendData(int[] times, int[] data, int skip)
    {
        for (int i = skip; i < times.length; i++)
        {
            Buffer b = getBuffer();
            int last = b.size == 0 ? -1 : b.data[b.size - 1];
            if (shouldStore(data[i], last, times[i]))
            {
                add(times[i], data[i]);
            }
        }
    }
}
