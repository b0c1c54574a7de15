/*
 * Shows allocation counts over time as a histogram for the chrono part of an allocations view.
 * setData stores the data, sorts its time slots by time in place and refreshes; computeBuckets
 * then groups the sorted slots into buckets of fixed width, shifted by the view settings' time
 * offset. toBucket reverses that mapping by adding the offset back and multiplying by ten, so a
 * selected column range becomes a time slot. The marker uses the same offset on the current heap
 * dump id, and the toolbar gets the bookmark-range button that initComponents creates.
 */
package com.zendeno.frontend.heapwalker.chrono;

import com.zendeno.core.model.TimeSlot;
import com.zendeno.core.comm.data.AllocationHistogramData;
import com.zendeno.frontend.common.view.chart.HistogramPanel;
import com.zendeno.frontend.common.view.chart.SelectionRange;
import com.zendeno.frontend.heap.walker.views.AllocationsView;
import com.zendeno.frontend.ViewSettings;
import com.zendeno.frontend.Frontend;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.JButton;

public class AllocationHistogram extends HistogramPanel<Frontend>
{
    private AllocationsView.ChronoPart context;
    private AllocationHistogramData histogramData;
    private Comparator<TimeSlot> comparator;
    private JButton toolButton;

    public AllocationHistogram(AllocationsView.ChronoPart part)
    {
        super(part);

        context = part;
        part.getDataSource().addHistogram(this);

        comparator = new TimeSlot.TimeComparator();
        setupPanel();
    }

    @Override
    protected int computeBuckets(List<HistogramPanel.Bucket> buckets)
    {
        if (histogramData != null)
        {

            // The column count is at least 20, otherwise duration divided by ten and by the zoom
            // factor: a duration of 1000 at zoom 2 gives 1000 / 10 / 2 = 50 columns, while a
            // duration of 100 at zoom 1 gives 10, which is raised to 20.
            int bucketCount = Math.max(20, (int) (histogramData.getDuration() / 10 / getZoomFactor()));
            // Bucket width in index units, the zoom factor truncated to an int.
            int bucketSize = (int) getZoomFactor();
            // Subtracted from every slot index, so bucket positions are relative to the offset,
            // the same shift used by getOffset and toScaledIndex.
            int timeOffset = getDataOwner().getViewSettings().getTimeOffset();

            HistogramPanel.Bucket currentBucket = null;

            // At least one slot must be present, because next is called once below without a
            // hasNext check.
            Iterator<TimeSlot> iter = histogramData.getTimeSlots().iterator();
            // the first slot is not counted
            iter.next();
            while (iter.hasNext())
            {
                TimeSlot rec = iter.next();
                // Example: a slot at time 1234 with offset 5 gives 1234 / 10 - 5 = 118.
                int idx = rec.getTime() / 10 - timeOffset;
                int count = rec.getCount();

                // A new bucket starts only when a slot lies at or past the current bucket's end. This
                // relies on setData having sorted the slots by time.
                if (currentBucket == null || currentBucket.getEnd() <= idx)
                {
                    // Rounds the start down to a multiple of the bucket width: with index 118 and
                    // width 4 the bucket covers [116, 120), so a later slot at 119 joins it and
                    // one at 120 opens the next.
                    idx = idx / bucketSize * bucketSize;
                    currentBucket = new HistogramPanel.Bucket(idx, idx + bucketSize);
                    buckets.add(currentBucket);
                }

                currentBucket.count += count;
            }

            // The returned column count does not depend on how many buckets were added to the
            // list.
            return bucketCount;
        }
        else
        {
            // With no data, no buckets are added and the default of 20 columns is reported.
            return 20;
        }
    }

    /**
     * keepSelection false clears the selection first, null data clears the panel, and refresh runs
     * in every case.
     */
    public void setData(AllocationHistogramData data, boolean keepSelection)
    {
        histogramData = data;

        if (!keepSelection)
        {
            resetSelection();
        }

        if (data == null)
        {
            clear();
        }
        else
        {
            // Sorts the data object's own list, which computeBuckets needs in time order.
            Collections.sort(histogramData.getTimeSlots(), comparator);
        }

        refresh();
    }

    @Override
    public void fillToolbar(Box toolbar)
    {
        super.fillToolbar(toolbar);

        toolbar.add(Box.createHorizontalStrut(5));
        toolbar.add(toolButton);
        toolbar.add(getStatusComponent());
    }

    public TimeSlot toBucket(SelectionRange range)
    {
        // Example: with offset 5, a selected start column 118 maps to (118 + 5) * 10 = 1230; the
        // remainder below ten that was lost when bucketing is not recovered.
        return new TimeSlot(toScaledIndex(range.getStart()), toScaledIndex(range.getEnd()));
    }

    private int toScaledIndex(int idx)
    {
        idx = idx + getOffset();
        return idx * 10;
    }

    @Override
    protected int getMarkerPosition()
    {
        if (context == null)
        {
            return 0;
        }

        ViewSettings settings = getDataOwner().getViewSettings();
        // The heap dump id is shifted by the same time offset as the bucket indexes, so the marker
        // lines up with the columns.
        return context.getStepsPanel().getOwner().getHeapWalkerView().getHeapDumpId() - settings.getTimeOffset();
    }

    @Override
    public int getOffset()
    {
        return getDataOwner().getViewSettings().getTimeOffset();
    }

    @Override
    protected void initComponents()
    {
        super.initComponents();

        // fillToolbar adds this button, so it relies on initComponents having run before it.
        toolButton = createToolButton(context.getBookmarkRangeAction(), TOOLBAR_SOURCE);
    }

    @Override
    protected void layoutComponents()
    {
        super.layoutComponents();

        // The overview panel from the base class is kept hidden for this histogram.
        getOverviewPanel().setVisible(false);
    }

    @Override
    protected int getPreferredRowHeight()
    {
        return getRowHeight() + 3;
    }
}
