/*
 * Turns the allocation times of the heap walker's current object set into a histogram card, and
 * makes the selected time ranges the next object set. The loaded flag ties the calls together:
 * onActivated and applyFilter clear it, onLoad asks the heap walker once per clearing, and
 * onChronoEvent either fills the histogram or clears the flag and moves to the no-recording
 * notice. The step action reads the histogram's selections and sends them, with a time period
 * result, through onRequest.
 */
package com.zendeno.frontend.heap.walker.views;

import com.ui.kit.swing.menu.MenuBuilder;
import com.zendeno.core.comm.commands.MessageListMessage;
import com.zendeno.core.comm.data.AllocationHistogramData;
import com.zendeno.core.comm.data.ChronoEvent;
import com.zendeno.core.model.MessageItem;
import com.zendeno.core.model.TimeSlot;
import com.zendeno.frontend.Frontend;
import com.zendeno.frontend.IconLoader;
import com.zendeno.frontend.common.view.ViewContext;
import com.zendeno.frontend.common.view.chart.HistogramPanel;
import com.zendeno.frontend.common.view.chart.SelectionRange;
import com.zendeno.frontend.framework.views.ContentView;
import com.zendeno.frontend.heapwalker.actions.HeapViewAction;
import com.zendeno.frontend.heapwalker.chrono.AllocationHistogram;
import com.zendeno.frontend.heapwalker.chrono.ChronoPanel;
import com.zendeno.frontend.heapwalker.chrono.ChronoView;
import com.zendeno.frontend.heapwalker.chrono.SelectBookmarkRangeAction;
import com.zendeno.frontend.heapwalker.selection.MainViewPanel;
import com.zendeno.frontend.heapwalker.selection.SelectionStepsPanel;
import com.zendeno.frontend.heapwalker.view.HeapWalkerView;
import com.zendeno.frontend.profile.HeapFilter;
import com.zendeno.frontend.results.TimePeriodResult;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JPanel;

/**
 * The time card: the allocation times of the current object set as a histogram. The selected time
 * ranges become the next object set.
 */
public class AllocationsView extends SelectionStepsPanel {
    public static final Icon CHRONO_ICON = IconLoader.loadIcon("heap_chrono_48.png");

    private final ChronoPart part;
    private boolean loaded;

    /**
     * Each selected range becomes one bucket, and index i of periods, from and to describes the
     * same range, so two ranges give two periods and two from/to pairs. The from text comes from
     * the bucket's time and the to text from its count, both through formatTime.
     */
    private final Action stepAction = new AbstractAction() {
        public void actionPerformed(ActionEvent e) {
            AllocationHistogram histogram = part.getHistogram();
            List<SelectionRange> ranges = histogram.getSelections();
            List<MessageItem> periods = new ArrayList<MessageItem>();
            String[] from = new String[ranges.size()];
            String[] to = new String[ranges.size()];
            for (int i = 0; i < from.length; i++) {
                TimeSlot period = histogram.toBucket(ranges.get(i));
                periods.add(period);
                from[i] = formatTime(period.getTime());
                to[i] = formatTime(period.getCount());
            }
            HeapWalkerView view = getOwner().getHeapWalker();
            // The request names the current snapshot by its id and carries every period; the
            // result object gets the formatted bounds and the view.
            onRequest(new MessageListMessage(view.getCurrentSnapshot().getId(), periods), new TimePeriodResult(from, to, view));
        }
    };

    public AllocationsView(MainViewPanel owner) {
        super(owner, false);
        part = new ChronoPart();
        initComponents();
    }

    public String getDisplayName() {
        return "zendeno.views.heapwalker.chrono";
    }

    public Icon getIcon() {
        return CHRONO_ICON;
    }

    protected HeapViewAction createAction() {
        return getOwner().getHelpAction();
    }

    protected JPanel createContentPanel() {
        return part.chartPanel;
    }

    protected Action getStepAction() {
        return stepAction;
    }

    protected MenuBuilder createOptions() {
        MenuBuilder options = new MenuBuilder();
        options.addAction(part.getBookmarkRangeAction(), MenuBuilder.DEFAULT_SECTION);
        return options;
    }

    public ContentView createFactory() {
        return null;
    }

    /**
     * A new object set needs new allocation times; they are asked for when the card shows.
     */
    public void onActivated(boolean enabled) {
        // The flag is cleared whether or not the card is enabled, so the next onLoad always asks
        // again.
        loaded = false;
    }

    protected void onLoad() {
        if (!loaded) {
            loaded = true;
            // Clearing the histogram first keeps the previous object set's counts off the card
            // during the request.
            part.getHistogram().setData(null, false);
            HeapWalkerView view = getOwner().getHeapWalker();
            view.requestInstancesOf(view.getCurrentSnapshot());
        }
    }

    public void applyFilter(HeapFilter filter) {
        onActivated(false);
        // A filter reloads at once only while this card is shown; otherwise the cleared flag
        // leaves the request to the next onLoad.
        if (isCurrent())
            onLoad();
    }

    private boolean isCurrent() {
        // The card counts as current when the owner's current card name equals the name of the
        // action that createAction returns.
        return getOwner().getCurrentCardName().equals(createAction().getName());
    }

    /**
     * Without recorded allocation times the card gives way to the notice that offers to record them.
     */
    public void onChronoEvent(ChronoEvent event) {
        if (event.hasAllocationTimes())
            part.getHistogram().setData(new AllocationHistogramData(event.getCounts()), false);
        else {
            // Clearing the flag lets the next onLoad ask again instead of keeping the empty
            // histogram.
            loaded = false;
            if (isCurrent())
                getOwner().showCard(ChronoView.NO_CHRONO_NOTICE, true, false, null);
        }
    }

    /**
     * The chart part of the card: the histogram, its chart panel and the bookmark range action.
     */
    public class ChronoPart implements ViewContext<Frontend> {
        private final SelectBookmarkRangeAction bookmarkRangeAction = new SelectBookmarkRangeAction(this);
        private AllocationHistogram histogram;
        private final ChronoPanel chartPanel;

        ChronoPart() {
            new AllocationHistogram(this);
            chartPanel = new ChronoPanel(this);
            chartPanel.setChart(histogram);
        }

        public Frontend getFrontend() {
            return getOwner().getHeapWalker().getFrontend();
        }

        public ChronoPart getDataSource() {
            return this;
        }

        public void addHistogram(final AllocationHistogram histogram) {
            this.histogram = histogram;
            // The step button is enabled exactly while at least one range is selected; for
            // example, it turns off when the last selection is removed.
            histogram.addPropertyChangeListener(HistogramPanel.SELECTION_PROPERTY, new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent e) {
                    updateButtonState(!histogram.getSelections().isEmpty());
                }
            });
        }

        public AllocationHistogram getHistogram() {
            return histogram;
        }

        public Action getBookmarkRangeAction() {
            return bookmarkRangeAction;
        }

        public SelectionStepsPanel getStepsPanel() {
            // Returns the enclosing card, not this part.
            return AllocationsView.this;
        }
    }
}
