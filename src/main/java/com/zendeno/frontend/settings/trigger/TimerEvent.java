/*
 * Holds the schedule of a timer event named "timer": an offset before the first firing, an
 * interval between firings and, when limited, a count of firings. Setters notify with the old and
 * new value before storing. load and save use the ProfileEvent read and write helpers, except that
 * the limited flag becomes a "type" string, "limited" or "unlimited".
 */
package com.zendeno.frontend.settings.trigger;

import com.zendeno.frontend.profile.DurationUnit;
import com.zendeno.frontend.profile.ProfileEvent;

import org.jdom.Element;

/**
 * Fires after the offset time and then after every interval, count times when limited.
 */
public class TimerEvent extends ProfileEvent {
    /**
     * Defaults give a single firing one minute after the start: offset 1 minute, interval 1
     * minute, limited with count 1.
     */
    private int offsetTime = 1;
    private DurationUnit offsetTimeUnit = DurationUnit.MINUTES;
    private int intervalTime = 1;
    private DurationUnit intervalTimeUnit = DurationUnit.MINUTES;
    private boolean limited = true;
    private int count = 1;

    public TimerEvent() {
        super("timer");
    }

    public int getOffsetTime() {
        return offsetTime;
    }

    public void setOffsetTime(int offsetTime) {
        notifyIntChanged("offsetTime", this.offsetTime, offsetTime);
        this.offsetTime = offsetTime;
    }

    public DurationUnit getOffsetTimeUnit() {
        return offsetTimeUnit;
    }

    public void setOffsetTimeUnit(DurationUnit offsetTimeUnit) {
        notifyObjectChanged("offsetTimeUnit", this.offsetTimeUnit, offsetTimeUnit);
        this.offsetTimeUnit = offsetTimeUnit;
    }

    public int getIntervalTime() {
        return intervalTime;
    }

    public void setIntervalTime(int intervalTime) {
        notifyIntChanged("intervalTime", this.intervalTime, intervalTime);
        this.intervalTime = intervalTime;
    }

    public DurationUnit getIntervalTimeUnit() {
        return intervalTimeUnit;
    }

    public void setIntervalTimeUnit(DurationUnit intervalTimeUnit) {
        notifyObjectChanged("intervalTimeUnit", this.intervalTimeUnit, intervalTimeUnit);
        this.intervalTimeUnit = intervalTimeUnit;
    }

    public boolean isLimited() {
        return limited;
    }

    public void setLimited(boolean limited) {
        notifyBooleanChanged("limited", this.limited, limited);
        this.limited = limited;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        notifyIntChanged("count", this.count, count);
        this.count = count;
    }

    @Override
    public void load(Element element) {
        super.load(element);
        offsetTime = readInt(element, "offsetTime", offsetTime);
        offsetTimeUnit = readEnum(element, "offsetTimeUnit", offsetTimeUnit);
        intervalTime = readInt(element, "intervalTime", intervalTime);
        intervalTimeUnit = readEnum(element, "intervalTimeUnit", intervalTimeUnit);
        // Reads the type attribute directly; any value other than "unlimited", a missing attribute
        // included, gives limited = true, the same as the field default.
        limited = !"unlimited".equals(element.getAttributeValue("type"));
        count = readInt(element, "count", count);
    }

    @Override
    public void save(Element element) {
        super.save(element);
        writeInt(element, "offsetTime", offsetTime);
        writeEnum(element, "offsetTimeUnit", offsetTimeUnit);
        writeInt(element, "intervalTime", intervalTime);
        writeEnum(element, "intervalTimeUnit", intervalTimeUnit);
        writeString(element, "type", limited ? "limited" : "unlimited");
        // count is written even while unlimited, so the last entered number is still there when
        // the timer is limited again.
        writeInt(element, "count", count);
    }
}
