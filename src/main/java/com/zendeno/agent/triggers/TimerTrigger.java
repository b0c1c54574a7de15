/*
 * Each trigger starts its own daemon thread in its constructor. That thread sleeps for the offset,
 * fires, and then sleeps for the interval before each further run. An empty offset or interval
 * counts as zero.
 */
package com.zendeno.agent.triggers;

import com.zendeno.agent.triggers.config.ConfigElement;

import java.util.List;

import static com.zendeno.agent.ConfigKeys.*;

/**
 * Runs its actions after the offset time and then after every interval, count times when the
 * type is limited, otherwise until the JVM ends.
 */
public class TimerTrigger extends Trigger
{
    public TimerTrigger(ConfigElement element, List actions)
    {
        super(element, actions);
        final long offset = getTimeMillis(element, OFFSET_TIME_KEY, OFFSET_TIME_UNIT_KEY);
        final long interval = getTimeMillis(element, INTERVAL_TIME_KEY, INTERVAL_TIME_UNIT_KEY);
        final boolean limited = !element.getAttribute(TYPE_KEY).equals(UNLIMITED_KEY);
        String count = element.getAttribute(COUNT_KEY);
        // An empty count means one run; for example, a limited trigger with count 3 fires at
        // offset, offset + interval and offset + 2 * interval.
        final int runs = count.length() == 0 ? 1 : Integer.parseInt(count);
        Thread thread = new Thread("_zendeno_timer_trigger")
        {
            public void run()
            {
                try
                {
                    Thread.sleep(offset);
                    // An unlimited trigger loops until its thread is interrupted, which ends the
                    // thread without a message.
                    for (int i = 0; !limited || i < runs; i++)
                    {
                        if (i > 0)
                        {
                            Thread.sleep(interval);
                        }
                        fire();
                    }
                }
                catch (InterruptedException e)
                {
                }
            }
        };
        // As a daemon, the timer thread does not keep the JVM alive for runs that are still
        // pending.
        thread.setDaemon(true);
        thread.start();
    }
}
