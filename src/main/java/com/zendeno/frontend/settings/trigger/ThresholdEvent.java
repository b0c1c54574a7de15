/*
 * Holds the settings of a threshold event under a name the caller chooses: the percentage
 * threshold, how long the value must stay at or above it, an optional time below it, and a time
 * that inhibits duplicate firing. Each duration is paired with a DurationUnit. Setters notify with
 * the old and new value before storing, so listeners hear of a change before the field holds it.
 * load and save handle each field under its own name in the same order, and load passes the
 * current value as the default for each one.
 */
package com.zendeno.frontend.settings.trigger;

import com.zendeno.frontend.profile.DurationUnit;
import com.zendeno.frontend.profile.ProfileEvent;

import org.jdom.Element;

/**
 * Fires when the CPU load (cpuThreshold) or the used heap (heapThreshold) in percent has stayed at
 * or above the threshold for the minimum time.
 */
public class ThresholdEvent extends ProfileEvent {
    /**
     * Percentage the measured value is compared with; the defaults of 80 and 10 seconds mean the
     * value must stay at or above 80 percent for 10 seconds.
     */
    private int threshold = 80;
    private int minimumTime = 10;
    private DurationUnit minimumTimeUnit = DurationUnit.SECONDS;
    /**
     * The below-time pair is kept and saved even while useBelowTime is false, so switching it on
     * brings back the 10-second default or the last entered value.
     */
    private boolean useBelowTime = false;
    private int minimumBelowTime = 10;
    private DurationUnit minimumBelowTimeUnit = DurationUnit.SECONDS;
    /**
     * A number means something only together with its unit: the defaults here give 1 minute, not 1
     * second.
     */
    private int inhibitDuplicateTime = 1;
    private DurationUnit inhibitDuplicateTimeUnit = DurationUnit.MINUTES;

    public ThresholdEvent(String name) {
        super(name);
    }

    public int getThreshold() {
        return threshold;
    }

    public void setThreshold(int threshold) {
        notifyIntChanged("threshold", this.threshold, threshold);
        this.threshold = threshold;
    }

    public int getMinimumTime() {
        return minimumTime;
    }

    public void setMinimumTime(int minimumTime) {
        notifyIntChanged("minimumTime", this.minimumTime, minimumTime);
        this.minimumTime = minimumTime;
    }

    public DurationUnit getMinimumTimeUnit() {
        return minimumTimeUnit;
    }

    public void setMinimumTimeUnit(DurationUnit minimumTimeUnit) {
        notifyObjectChanged("minimumTimeUnit", this.minimumTimeUnit, minimumTimeUnit);
        this.minimumTimeUnit = minimumTimeUnit;
    }

    public boolean isUseBelowTime() {
        return useBelowTime;
    }

    public void setUseBelowTime(boolean useBelowTime) {
        notifyBooleanChanged("useBelowTime", this.useBelowTime, useBelowTime);
        this.useBelowTime = useBelowTime;
    }

    public int getMinimumBelowTime() {
        return minimumBelowTime;
    }

    public void setMinimumBelowTime(int minimumBelowTime) {
        notifyIntChanged("minimumBelowTime", this.minimumBelowTime, minimumBelowTime);
        this.minimumBelowTime = minimumBelowTime;
    }

    public DurationUnit getMinimumBelowTimeUnit() {
        return minimumBelowTimeUnit;
    }

    public void setMinimumBelowTimeUnit(DurationUnit minimumBelowTimeUnit) {
        notifyObjectChanged("minimumBelowTimeUnit", this.minimumBelowTimeUnit, minimumBelowTimeUnit);
        this.minimumBelowTimeUnit = minimumBelowTimeUnit;
    }

    public int getInhibitDuplicateTime() {
        return inhibitDuplicateTime;
    }

    public void setInhibitDuplicateTime(int inhibitDuplicateTime) {
        notifyIntChanged("inhibitDuplicateTime", this.inhibitDuplicateTime, inhibitDuplicateTime);
        this.inhibitDuplicateTime = inhibitDuplicateTime;
    }

    public DurationUnit getInhibitDuplicateTimeUnit() {
        return inhibitDuplicateTimeUnit;
    }

    public void setInhibitDuplicateTimeUnit(DurationUnit inhibitDuplicateTimeUnit) {
        notifyObjectChanged("inhibitDuplicateTimeUnit", this.inhibitDuplicateTimeUnit, inhibitDuplicateTimeUnit);
        this.inhibitDuplicateTimeUnit = inhibitDuplicateTimeUnit;
    }

    @Override
    public void load(Element element) {
        super.load(element);
        threshold = readInt(element, "threshold", threshold);
        minimumTime = readInt(element, "minimumTime", minimumTime);
        // Numbers and units are read separately, each with the current value as default, so a
        // stored number can load with a default unit when only the unit is missing.
        minimumTimeUnit = readEnum(element, "minimumTimeUnit", minimumTimeUnit);
        useBelowTime = readBoolean(element, "useBelowTime", useBelowTime);
        minimumBelowTime = readInt(element, "minimumBelowTime", minimumBelowTime);
        minimumBelowTimeUnit = readEnum(element, "minimumBelowTimeUnit", minimumBelowTimeUnit);
        inhibitDuplicateTime = readInt(element, "inhibitDuplicateTime", inhibitDuplicateTime);
        inhibitDuplicateTimeUnit = readEnum(element, "inhibitDuplicateTimeUnit", inhibitDuplicateTimeUnit);
    }

    @Override
    public void save(Element element) {
        super.save(element);
        writeInt(element, "threshold", threshold);
        writeInt(element, "minimumTime", minimumTime);
        writeEnum(element, "minimumTimeUnit", minimumTimeUnit);
        writeBoolean(element, "useBelowTime", useBelowTime);
        writeInt(element, "minimumBelowTime", minimumBelowTime);
        writeEnum(element, "minimumBelowTimeUnit", minimumBelowTimeUnit);
        writeInt(element, "inhibitDuplicateTime", inhibitDuplicateTime);
        writeEnum(element, "inhibitDuplicateTimeUnit", inhibitDuplicateTimeUnit);
    }
}
