package com.zendeno.frontend.common.view.chart;

/**
 * A selected range of a chart's index axis, both ends included.
 */
public class SelectionRange {
    private final int start;
    private final int end;

    public SelectionRange(int start, int end) {
        this.start = Math.min(start, end);
        this.end = Math.max(start, end);
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }
}
