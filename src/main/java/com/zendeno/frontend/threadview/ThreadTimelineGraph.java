/*
 * Draws one bar per thread on the timeline, colored by the state recorded in each sample, and
 * answers hovering with the lock event for that thread and time. Thread start and end times are
 * divided by 10000 into timeline units, and hover times are multiplied by 10000 again for the lock
 * lookup. paintRow clips each row to the visible range and chooses the drawing: an outline for a
 * thread with no samples, an outline for a late first sample, then the state bars. paintThreadBars
 * carries time too short for a pixel in per-state remainders. The hover state (tooltip text, last
 * hover time, reused popup) is reset by clearTooltip.
 */
package com.zendeno.frontend.threadview;

import com.zendeno.core.monitor.DataSeries;
import com.zendeno.core.monitor.Series;
import com.zendeno.core.monitor.ThreadSeries;
import com.zendeno.core.data.ThreadInfo;
import com.zendeno.core.data.ThreadState;
import com.zendeno.frontend.Frontend;
import com.zendeno.frontend.settings.options.BackgroundStyle;
import com.zendeno.frontend.ui.panels.charts.TimelineGraph;
import com.zendeno.frontend.views.MonitorAnalysisTab;
import com.zendeno.frontend.views.monitors.locking.LockHistoryModel;
import com.zendeno.frontend.views.monitors.locking.LockingHistory;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.io.File;
import java.io.PrintWriter;

import javax.swing.Box;

public class ThreadTimelineGraph extends TimelineGraph<Frontend> {
    private ThreadsView view;
    /**
     * Set by onHover when no lock event is found; null lets getTooltipAt fall back to the base
     * class.
     */
    private String tooltipText;
    /**
     * Created on the first hover that finds an event and reused for every later event.
     */
    private MonitorStackPopup popup;

    /**
     * Time of the last hover that found an event. It is -1 after clearing, so the popup is
     * refreshed only when the hovered time changes.
     */
    private int lastHoverTime = -1;

    private final static int NO_PADDING = 0;
    private final static int ROW_HEIGHT = 20;
    /**
     * Bars fill y 6 through 13 of each 20-pixel row; onHover uses the same band for hit testing.
     */
    private final static int BAR_TOP = 6;
    private final static int BAR_HEIGHT = 8;
    /**
     * Also the least distance, in timeline units, between thread start and first sample before an
     * open-start outline is drawn.
     */
    private final static int MIN_GAP = 100;

    public ThreadTimelineGraph(ThreadsView view) {
        super(view, view.getData());
        this.view = view;
        view.getContext().addListener(this);
        initialize();
    }

    @Override
    protected int getTopOffset() {
        return NO_PADDING;
    }

    @Override
    public int getRowHeight() {
        return ROW_HEIGHT;
    }

    @Override
    protected int getGapWidth() {
        return MIN_GAP;
    }

    @Override
    protected int getContentHeight() {
        return getLegendHeight() + 3;
    }

    @Override
    protected boolean hasData() {
        return getContext().getSeries() != null;
    }

    @Override
    public int getOffsetX() {
        return view.getStartTime();
    }

    @Override
    protected void setupLabels() {
        super.setupLabels();
        setTitle("Threads");
    }

    @Override
    protected boolean isRasterMode() {
        if (getContext().getSeries() == null) {
            return false;
        }
        return view.getOptions().getMode() == BackgroundStyle.RASTER;
    }

    @Override
    protected boolean isLinesMode() {
        if (getContext().getSeries() == null) {
            return false;
        }
        return view.getOptions().getMode() == BackgroundStyle.LINES;
    }

    @Override
    public void exportData(PrintWriter writer, File file) {
        // Writes one row per state, the same four states in the same order as the legend.
        exportState(ThreadState.RUNNABLE, writer, file);
        exportState(ThreadState.WAITING, writer, file);
        exportState(ThreadState.BLOCKED, writer, file);
        exportState(ThreadState.NET_IO, writer, file);
    }

    private void exportState(ThreadState state, PrintWriter writer, File file) {
        exportRow(state.toString(), state.getColor(), writer, file);
    }

    @Override
    protected Box createLegend() {
        Box box = Box.createHorizontalBox();
        addLegendItem(ThreadState.RUNNABLE, box);
        addLegendItem(ThreadState.WAITING, box);
        addLegendItem(ThreadState.BLOCKED, box);
        addLegendItem(ThreadState.NET_IO, box);
        return box;
    }

    private void addLegendItem(ThreadState state, Box box) {
        addLegend(state.toString(), state.getColor(), box);
    }

    @Override
    protected void paintRow(Graphics2D g, Series series, int startX, int endX) {
        ThreadSeries threadSeries = (ThreadSeries) series;

        int offsetX = view.getStartTime();
        DataSeries.Snapshot finished = threadSeries.finished();
        int[] times = finished.getTimes();
        ThreadInfo threadInfo = threadSeries.getThreadInfo();
        // An end time of 0 means the thread is still running; such a row is treated as reaching
        // the view's end time.
        int threadStart = (int) (threadInfo.getThreadStartTime() / 10000);
        int threadEnd = (int) (threadInfo.getThreadEndTime() / 10000);
        // startX and endX are times relative to the view start; adding the start time makes them
        // comparable with thread times.
        int rangeStart = startX + offsetX;
        int rangeEnd = endX + offsetX;
        // Since && binds tighter than ||, a running thread is skipped only when it starts after
        // the range, while an ended thread is also skipped when it ended before the range.
        if (threadEnd != 0 && rangeStart > threadEnd || rangeEnd < threadStart) {
            return;
        }

        int numSamples = finished.size();
        if (numSamples == 0) {
            paintRange(g, rangeStart, rangeEnd, threadStart, threadEnd);
        } else {
            // Widens the sample window by one on each side, clamped to the array, so bars that
            // begin before the range or run past it still get painted. If findIndex gives 5 and 9
            // with 20 samples, samples 4 through 10 are drawn.
            int start = Math.max(0, threadSeries.findIndex(rangeStart, times, numSamples - 1) - 1);
            int end = Math.min(numSamples - 1, threadSeries.findIndex(rangeEnd, times, numSamples - 1) + 1);
            boolean openStart = false;
            // If the window reaches the first sample and that sample comes more than MIN_GAP after
            // thread start, the unsampled lead-in is outlined. The first bar then starts at its
            // own sample time.
            if (start == 0 && (times[0] - threadStart) > MIN_GAP) {
                paintOpenStart(g, rangeStart, rangeEnd, threadStart, times[0]);
                openStart = true;
            }
            paintThreadBars(g, threadSeries, startX, endX, start, end, threadStart, threadEnd, openStart);
        }
    }

    private void paintThreadBars(Graphics2D g, ThreadSeries series, int startX, int endX, int start, int end, int threadStart, int threadEnd, boolean openStart) {
        DataSeries.Snapshot finished = series.finished();
        int[] times = finished.getTimes();
        int[] states = finished.getStates();
        int numSamples = finished.size();
        double scale = getScale();
        int timelineEnd = view.getEndTime();
        // Time per state, indexed by ordinal, that was too short to paint; paintRemainder later
        // spends it to fill gaps.
        int[] remainders = new int[ThreadState.values().length];
        // dataEndX is the pixel just left of the range and dataStartX the pixel just right of it;
        // bars are clipped between them.
        int dataEndX = (int) (startX / scale) - 1;
        int dataStartX = (int) (endX / scale) + 1;
        int lastPixelX = 0;
        for (int i = start; i <= end; i++) {
            // Without an open-start outline, the first sample's bar is stretched back to the
            // thread start.
            int sampleTime = (i == 0 && !openStart ? threadStart : times[i]);
            int sampleEnd;
            if (i == numSamples - 1) {
                sampleEnd = (threadEnd == 0 ? timelineEnd : threadEnd);
            } else {
                sampleEnd = times[i + 1];
            }
            if (threadEnd != 0) {
                if (sampleTime > threadEnd) {
                    return;
                }
                sampleEnd = Math.min(sampleEnd, threadEnd);
            }
            int duration = sampleEnd - sampleTime;
            ThreadState state = ThreadState.fromCode(states[i]);
            int stateIndex = state.ordinal();
            int pixelWidth = (int) (duration / scale);
            int pixelX = toPixelX(sampleTime);
            // Stops once a bar starts right of the visible range.
            if (pixelX > dataStartX) {
                return;
            }
            if (lastPixelX == 0) {
                lastPixelX = pixelX;
            }
            // A gap after the last drawn bar is filled in the state with the most leftover time;
            // if no state has any, this bar is stretched left instead. For example, with the last
            // bar ending at 40 and this one at 43, either pixels 40 to 42 get that state's color
            // or the bar starts at 40, three pixels wider.
            if (pixelX > lastPixelX) {
                int diff = pixelX - lastPixelX;
                if (!paintRemainder(g, lastPixelX, diff, scale, remainders)) {
                    pixelX -= diff;
                    pixelWidth += diff;
                }
            }
            // Clips in bar-relative pixels: barStartX skips the part left of dataEndX, and barEndX
            // stops at dataStartX.
            int barEndX = Math.min(pixelWidth, dataStartX - pixelX);
            int barStartX = Math.max(0, dataEndX - pixelX);
            int fillX = pixelX + barStartX;
            int fillWidth = barEndX - barStartX;
            if (fillWidth > 0) {
                fillStateBar(g, state, fillX, fillWidth);
                lastPixelX = fillX + fillWidth;
                // The time lost when the width is rounded down is stored for this state; a fully
                // clipped bar stores its whole duration.
                remainders[stateIndex] += (int) (duration - fillWidth * scale);
            } else {
                remainders[stateIndex] += duration;
            }
        }
        // When the window reaches the last sample, a one-pixel mark in the last state is drawn
        // just before the thread end, or before the view end for a running thread.
        if (end == finished.size() - 1) {
            int pixelX = toPixelX(threadEnd == 0 ? timelineEnd : threadEnd);
            int stateIndex = states[finished.size() - 1];
            ThreadState state = ThreadState.fromCode(stateIndex);
            fillStateBar(g, state, pixelX - 1, 1);
        }
    }

    // Fills a gap with the state that has accumulated the most unpainted time
    private boolean paintRemainder(Graphics2D g, int x, int width, double scale, int[] remainders) {
        int max = 0;
        int maxIndex = 0;
        for (int i = 0;i < remainders.length;i++) {
            if (remainders[i] > max) {
                max = remainders[i];
                maxIndex = i;
            }
        }
        // Returns false when no state has positive leftover time; otherwise the chosen state's
        // leftover is reduced by the time the gap's pixels stand for.
        if (max > 0) {
            ThreadState statex = ThreadState.values()[maxIndex];
            fillStateBar(g, statex, x, width);
            remainders[maxIndex] -= (width * scale);
            return true;
        }
        return false;
    }

    private void fillStateBar(Graphics2D g, ThreadState state, int x, int width) {
        // A null state draws nothing; the previous color is restored after filling.
        if (state != null) {
            Color oldColor = g.getColor();
            g.setColor(state.getColor());
            g.fillRect(x, BAR_TOP, width, BAR_HEIGHT);
            g.setColor(oldColor);
        }
    }

    private void paintOpenStart(Graphics2D g, int startX, int endX, int threadStart, int firstTime) {
        // logging is true when the thread starts inside the range, which gives the outline a left
        // edge. The outline ends at the first sample or at the range end, whichever is earlier.
        boolean logging = threadStart >= startX;
        paintSegment(g, toPixelX(logging ? threadStart : startX), toPixelX(Math.min(endX, firstTime)), logging, false);
    }

    private void paintRange(Graphics2D g, int startX, int endX, int threadStart, int threadEnd) {
        // A running thread with no samples gets no outline.
        if (threadEnd == 0) {
            return;
        }
        boolean logging = threadStart >= startX;
        boolean stopped = threadEnd <= endX;
        paintSegment(g, toPixelX(logging ? threadStart : startX), toPixelX(stopped ? threadEnd : endX), logging, stopped);
    }

    private void paintSegment(Graphics2D g, int startPixelX, int endPixelX, boolean logging, boolean stopped) {
        int top = BAR_TOP;
        int bottom = top + BAR_HEIGHT - 1;
        // Spans under two pixels are filled as a runnable bar. Wider spans get a NO_INFO fill with
        // top and bottom lines, plus end lines where the thread starts or stops inside the range.
        if (endPixelX - startPixelX < 2) {
            fillStateBar(g, ThreadState.RUNNABLE, startPixelX, endPixelX - startPixelX + 1);
        } else {
            fillStateBar(g, ThreadState.NO_INFO, startPixelX, endPixelX - startPixelX + 1);
            Color oldColor = g.getColor();
            g.setColor(Color.black);
            if (logging) {
                g.drawLine(startPixelX, top, startPixelX, bottom);
            }
            if (stopped) {
                g.drawLine(endPixelX, top, endPixelX, bottom);
            }
            g.drawLine(startPixelX, top, endPixelX, top);
            g.drawLine(startPixelX, bottom, endPixelX, bottom);
            g.setColor(oldColor);
        }
    }

    @Override
    public ThreadSeries getItem(int row) {
        return (ThreadSeries) super.getItem(row);
    }

    /**
     * With start time 1000, time 1500 and scale 2.5, this gives pixel 200.
     */
    private int toPixelX(int time) {
        return (int) ((time - view.getStartTime()) / getScale());
    }

    @Override
    protected void onHover(Point location) {
        super.onHover(location);

        if (!view.getOptions().isTooltipEnabled()) {
            return;
        }

        tooltipText = null;
        int row = getRowAt(location);
        if (row < 0) {
            clearTooltip();
            return;
        }
        // Row top in viewport coordinates, used to keep hovering to the bar band. Row 3 with
        // offset 20 accepts y 46 through 53.
        int top = row * getRowHeight() - getScroller().getOffset();
        if (location.y < top + BAR_TOP || location.y >= top + BAR_TOP + BAR_HEIGHT) {
            clearTooltip();
            return;
        }
        int time = toTime(location.x) + getOffsetX();

        ThreadSeries series = getItem(row);
        int[] times = series.finished().getTimes();
        ThreadInfo threadInfo = series.getThreadInfo();
        int threadEnd = (int) (threadInfo.getThreadEndTime() / 10000);
        if (threadEnd == 0) {
            threadEnd = view.getEndTime();
        }
        // No lock lookup is made before the first sample or after the thread end.
        if (times == null || times.length == 0 || times[0] >= time || threadEnd < time) {
            clearTooltip();
            return;
        }

        MonitorAnalysisTab monitors = (MonitorAnalysisTab) getContext().getViews().getView(MonitorAnalysisTab.class);
        LockHistoryModel model = monitors.getMonitorData().getLockHistory();

        // Looks up the monitors tab's lock history by thread id and hover time, multiplied back by
        // 10000.
        LockingHistory.LockEvent event = model.findEvent(threadInfo.getThreadId(), time * 10000L);
        if (event == null) {
            clearTooltip();
            if (getContext().getSession().hasMonitorEvents()) {
                tooltipText = "No monitor events have been recorded here";
            } else {
                tooltipText = "<html>No monitor events have been recorded. Please go to<br><b>Monitors->Locking History Graph</b><br>and record monitor data to show stack traces in tool tips.";
            }
        } else {
            // The popup is updated only when the hovered time changes. A locked popup that is
            // already showing stays where it is and only gets the new event.
            if (lastHoverTime != time) {
                if (popup == null) {
                    popup = new MonitorStackPopup(model);
                }
                popup.setEvent(event);
                if (!popup.isLocked() || !popup.isPopupVisible()) {
                    Point locationOnScreen = getScroller().getComponent().getLocationOnScreen();
                    popup.showPopup(locationOnScreen.x + location.x, locationOnScreen.y + location.y);
                }
            }
            lastHoverTime = time;
        }
    }

    @Override
    protected boolean isTooltipShowing() {
        // Only the popup counts as a showing tooltip, not the text tooltip.
        return popup != null && popup.isPopupVisible();
    }

    @Override
    protected void onExit() {
        super.onExit();
        clearTooltip();
    }

    /**
     * Resets the hover state and hides the popup unless it is locked, so a locked popup stays open
     * when the pointer leaves the bar or the graph.
     */
    private void clearTooltip() {
        tooltipText = null;
        lastHoverTime = -1;
        boolean locked = popup != null && popup.isLocked();
        if (popup != null && popup.isPopupVisible() && !locked) {
            popup.hidePopup();
        }
    }

    @Override
    public String getTooltipAt(Point point) {
        if (tooltipText != null) {
            return tooltipText;
        } else {
            return super.getTooltipAt(point);
        }
    }
}
