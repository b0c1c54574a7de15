/*
 * Hands out one shared Factory that creates a new StatEntry on each call; getFactory always
 * returns that same instance.
 */
package com.zendeno.core.comm.factory;

import com.zendeno.core.data.StatEntry;

/**
 * Makes the statistic entries that a snapshot reads.
 */
public class EntryFactories
{
    public interface Factory
    {
        StatEntry create();
    }

    private static final Factory FACTORY = new Factory()
    {
        public StatEntry create()
        {
            return new StatEntry();
        }
    };

    public static Factory getFactory()
    {
        return FACTORY;
    }
}
