package com.zendeno.agent.triggers;

import com.zendeno.agent.triggers.config.ConfigElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs its actions when the Java heap is exhausted, as the native side reports it.
 */
public class OomTrigger extends Trigger
{
    private static List triggers = new ArrayList();
    /**
     * Freed before the actions run, so that they find room in the exhausted heap.
     */
    private static byte[] reserve;

    public OomTrigger(ConfigElement element, List actions)
    {
        super(element, actions);
        synchronized (triggers)
        {
            triggers.add(this);
            reserve = new byte[1 << 20];
        }
    }

    /**
     * Called by the native side before an OutOfMemoryError for the Java heap is thrown.
     */
    static void outOfMemory()
    {
        Object[] oomTriggers;
        synchronized (triggers)
        {
            reserve = null;
            oomTriggers = triggers.toArray();
        }
        for (int i = 0; i < oomTriggers.length; i++)
        {
            ((OomTrigger) oomTriggers[i]).fire();
        }
    }
}
