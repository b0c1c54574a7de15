package com.zendeno.core.comm.data;

import com.zendeno.core.model.TimeSlot;

import java.util.ArrayList;
import java.util.List;

/**
 * The allocation counts of a data set as time slots. Slot i of the chronology holds the objects
 * allocated at time index i and has the time i * 10; slot 0 holds the objects without a recorded
 * time.
 */
public class AllocationHistogramData {
    private final List<TimeSlot> timeSlots = new ArrayList<TimeSlot>();
    private final long duration;

    public AllocationHistogramData(int[] counts) {
        for (int i = 0; i < counts.length; i++)
            timeSlots.add(new TimeSlot(i * 10, counts[i]));
        duration = counts.length * 10L;
    }

    public long getDuration() {
        return duration;
    }

    public List<TimeSlot> getTimeSlots() {
        return timeSlots;
    }
}
