package com.zendeno.core.model;

import com.zendeno.core.comm.MessageOutput;

import java.io.IOException;
import java.util.Comparator;

/**
 * Two times of the allocation time line: a slot's time and its object count, or, as an item of a
 * time period request, the start and end time of the period.
 */
public class TimeSlot implements MessageItem {
    private final int time;
    private final int count;

    public TimeSlot(int time, int count) {
        this.time = time;
        this.count = count;
    }

    public int getTime() {
        return time;
    }

    public int getCount() {
        return count;
    }

    public void write(MessageOutput out) throws IOException {
        out.writeInt(time);
        out.writeInt(count);
    }

    public static class TimeComparator implements Comparator<TimeSlot> {
        public int compare(TimeSlot a, TimeSlot b) {
            return a.time < b.time ? -1 : a.time == b.time ? 0 : 1;
        }
    }
}
