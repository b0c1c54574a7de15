/*
 * Thread state choices, each with a numeric code, a display label ending in a space, a lookup key
 * and a flag that is true only for ALL and RUNNING. fromKey, fromLabel and fromCode map values
 * back to a constant. A null key or label gives RUNNING, and any unmatched input gives null.
 */
package com.zendeno.core.comm.commands;

public enum ThreadStateFilter implements CodedEnum
{
    /**
     * Declaration order differs from code order, since ALL is first but has code 4, so ordinal()
     * and getCode() disagree. Use fromCode to map a code.
     */
    ALL(4, "All states ", "all", true),
    RUNNING(1, "Runnable ", "running", true),
    SLEEPING(2, "Waiting ", "waiting", false),
    BLOCKING(3, "Blocked ", "blocking", false),
    NET_IO(5, "Net IO ", "netio", false),
    ;

    /**
     * Lists the four single states and leaves out ALL. The field is public and not final.
     */
    public static ThreadStateFilter[] selectableStates = new ThreadStateFilter[] { RUNNING, SLEEPING, BLOCKING, NET_IO };

    public static ThreadStateFilter fromKey(String key)
    {
        if (key == null)
        {
            return ThreadStateFilter.RUNNING;
        }

        for (ThreadStateFilter stateFilter : ThreadStateFilter.values())
        {
            if (stateFilter.getKey().equals(key))
            {
                return stateFilter;
            }
        }
        return null;
    }

    public static ThreadStateFilter fromLabel(String label)
    {
        if (label == null)
        {
            return ThreadStateFilter.RUNNING;
        }

        for (ThreadStateFilter stateFilter : ThreadStateFilter.values())
        {
            // Labels end in a space, so they are trimmed first. "Runnable" matches RUNNING, while
            // "Runnable " does not.
            if (stateFilter.getLabel().trim().equals(label))
            {
                return stateFilter;
            }
        }
        return null;
    }

    /**
     * Has no default: any code outside 1 to 5, including 0, returns null.
     */
    public static ThreadStateFilter fromCode(int code)
    {
        for (ThreadStateFilter stateFilter : ThreadStateFilter.values())
        {
            if (stateFilter.getCode() == code)
            {
                return stateFilter;
            }
        }
        return null;
    }

    private int code;

    private String label;
    private String key;
    private boolean runnableFlag;

    ThreadStateFilter(int code, String label, String key, boolean runnableFlag)
    {
        this.code = code;
        this.label = label;
        this.key = key;
        this.runnableFlag = runnableFlag;
    }

    public int getCode()
    {
        return code;
    }

    public String getLabel()
    {
        return label;
    }

    @Override
    public String getKey()
    {
        return key;
    }

    /**
     * True only for ALL and RUNNING.
     */
    public boolean getRunnableFlag()
    {
        return runnableFlag;
    }

    @Override
    public String toString()
    {
        return label;
    }
}
