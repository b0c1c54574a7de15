package com.zendeno.frontend.profile.options;

/**
 * The thresholds of monitor recording, in milliseconds: blocking or waiting shorter than start
 * or longer than end is not recorded.
 */
public class MonitorOptions {
    private int start;
    private int end;

    public MonitorOptions(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }
}
