package com.zendeno.agent.triggers;

import com.zendeno.agent.triggers.config.ConfigElement;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryUsage;
import java.util.List;

import static com.zendeno.agent.ConfigKeys.*;

/**
 * Creates the triggers of the events that TriggerManager does not know itself.
 */
public class TriggerFactory
{
    /**
     * @return the trigger, or null for an unknown event
     */
    public static Trigger createTrigger(ConfigElement element, List actions)
    {
        String name = element.getName();
        if (name.equals(CPU_THRESHOLD_KEY) || name.equals(HEAP_THRESHOLD_KEY))
        {
            return new ThresholdTrigger(element, actions);
        }
        return null;
    }

    /**
     * Runs its actions when the process CPU load or the used heap, in percent, has stayed at or
     * above the threshold for the minimum time. It fires again only after the value went below the
     * threshold, for the minimum below time if that is used, and not within the inhibit time of the
     * last run.
     */
    static class ThresholdTrigger extends Trigger implements Runnable
    {
        private boolean cpu;
        private int threshold;
        private long minimumTime;
        private boolean useBelowTime;
        private long minimumBelowTime;
        private long inhibitTime;

        ThresholdTrigger(ConfigElement element, List actions)
        {
            super(element, actions);
            cpu = element.getName().equals(CPU_THRESHOLD_KEY);
            threshold = Integer.parseInt(element.getAttribute(THRESHOLD_KEY));
            minimumTime = getTimeMillis(element, MINIMUM_TIME_KEY, MINIMUM_TIME_UNIT_KEY);
            useBelowTime = getBooleanAttribute(element, USE_BELOW_TIME_KEY);
            minimumBelowTime = getTimeMillis(element, MINIMUM_BELOW_TIME_KEY, MINIMUM_BELOW_TIME_UNIT_KEY);
            inhibitTime = getTimeMillis(element, INHIBIT_DUPLICATE_TIME_KEY, INHIBIT_DUPLICATE_TIME_UNIT_KEY);
            Thread thread = new Thread(this, "_zendeno_threshold_trigger");
            thread.setDaemon(true);
            thread.start();
        }

        public void run()
        {
            boolean above = false;
            boolean armed = true;
            long since = System.currentTimeMillis();
            long lastRun = Long.MIN_VALUE / 2;
            while (true)
            {
                try
                {
                    Thread.sleep(1000);
                }
                catch (InterruptedException e)
                {
                    return;
                }
                long now = System.currentTimeMillis();
                if ((getPercent() >= threshold) != above)
                {
                    above = !above;
                    since = now;
                }
                if (above && armed && now - since >= minimumTime)
                {
                    armed = false;
                    if (now - lastRun >= inhibitTime)
                    {
                        lastRun = now;
                        fire();
                    }
                }
                else if (!above && !armed && (!useBelowTime || now - since >= minimumBelowTime))
                {
                    armed = true;
                }
            }
        }

        private double getPercent()
        {
            if (cpu)
            {
                return 100 * ((com.sun.management.OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean()).getProcessCpuLoad();
            }
            MemoryUsage heap = ManagementFactory.getMemoryMXBean().getHeapMemoryUsage();
            return 100.0 * heap.getUsed() / (heap.getMax() > 0 ? heap.getMax() : heap.getCommitted());
        }
    }
}
