/*
 * Draws a scrollable bar chart of bucket counts, with zoom actions, a status line for the
 * selection and an overview line of totals. A subclass supplies computeBuckets and calls
 * setupPanel, which creates the components, lays them out and only then refreshes, because refresh
 * writes to the overview label and the chart. refresh rebuilds the bucket list and the chart
 * paints it; mouse drags on the chart edit the shared selections list, and each finished change
 * updates the status, repaints and fires the selection property.
 */
package com.zendeno.frontend.common.view.chart;

import com.zendeno.frontend.common.view.ViewContext;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * Counts over an index axis in buckets that a subclass computes; indexes are relative to
 * getOffset. Dragging selects a range of the axis, with Ctrl held one more range. A zoom factor
 * of z shows z index units per bucket width.
 */
public abstract class HistogramPanel<F> extends JPanel {
    public static final String TOOLBAR_SOURCE = "toolbar";
    public static final String SELECTION_PROPERTY = "selection";
    /**
     * Pixel width of one bucket at zoom factor 1.
     */
    private static final int BUCKET_WIDTH = 8;

    private final ViewContext<F> context;
    private final List<Bucket> buckets = new ArrayList<Bucket>();
    private final List<SelectionRange> selections = new ArrayList<SelectionRange>();
    private double zoomFactor = 1;
    /**
     * Axis length in bucket widths as returned by computeBuckets; it sets the chart's minimum
     * preferred width.
     */
    private int bucketCount;
    private Chart chart;
    private JLabel statusLabel;
    private JLabel overviewPanel;
    private Action[] actions;

    public HistogramPanel(ViewContext<F> context) {
        super(new BorderLayout());
        this.context = context;
    }

    public F getDataOwner() {
        return context.getFrontend();
    }

    /**
     * Fills buckets in index order and returns the number of bucket widths the axis spans.
     */
    protected abstract int computeBuckets(List<Bucket> buckets);

    protected void setupPanel() {
        initComponents();
        layoutComponents();
        refresh();
    }

    protected void initComponents() {
        chart = new Chart();
        statusLabel = new JLabel();
        overviewPanel = new JLabel();
        actions = new Action[] {new ZoomAction("Zoom In", 0.5), new ZoomAction("Zoom Out", 2)};
    }

    protected void layoutComponents() {
        add(new JScrollPane(chart, JScrollPane.VERTICAL_SCROLLBAR_NEVER, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED), BorderLayout.CENTER);
        add(overviewPanel, BorderLayout.SOUTH);
    }

    public Action[] getActions() {
        return actions;
    }

    public void fillToolbar(Box toolbar) {
        for (Action action : actions)
            toolbar.add(createToolButton(action, TOOLBAR_SOURCE));
    }

    protected JButton createToolButton(Action action, String source) {
        JButton button = new JButton(action);
        button.setActionCommand(source);
        // Buttons whose action has a small icon show only the icon; the rest show the action's
        // name.
        button.setHideActionText(action.getValue(Action.SMALL_ICON) != null);
        button.setFocusable(false);
        return button;
    }

    public JComponent getStatusComponent() {
        return statusLabel;
    }

    public JComponent getOverviewPanel() {
        return overviewPanel;
    }

    public double getZoomFactor() {
        return zoomFactor;
    }

    public int getOffset() {
        return 0;
    }

    /**
     * The index of the marker line, or -1 for none.
     */
    protected int getMarkerPosition() {
        return -1;
    }

    public int getRowHeight() {
        return 100;
    }

    protected int getPreferredRowHeight() {
        return getRowHeight();
    }

    public List<SelectionRange> getSelections() {
        return selections;
    }

    public void resetSelection() {
        selections.clear();
        selectionChanged();
    }

    public void selectRange(int start, int end) {
        selections.clear();
        selections.add(new SelectionRange(start, end));
        selectionChanged();
    }

    public void clear() {
        buckets.clear();
        chart.repaint();
    }

    public void refresh() {
        buckets.clear();
        // Buckets are cleared first so computeBuckets fills an empty list.
        bucketCount = computeBuckets(buckets);
        int total = 0;
        for (Bucket bucket : buckets)
            total += bucket.count;
        overviewPanel.setText(total + " objects in " + buckets.size() + " buckets");
        updateStatus();
        chart.revalidate();
        chart.repaint();
    }

    private void selectionChanged() {
        updateStatus();
        chart.repaint();
        // With null as the old value the event fires even though the list object is the same;
        // listeners receive the live selections list.
        firePropertyChange(SELECTION_PROPERTY, null, selections);
    }

    private void updateStatus() {
        int count = 0;
        for (Bucket bucket : buckets) {
            for (SelectionRange range : selections) {
                // Buckets run from start up to but not including end while ranges include both
                // ends, so bucket 8..16 matches range 15..20 but not 16..20. The break counts a
                // bucket once even when several ranges overlap it.
                if (bucket.start <= range.getEnd() && bucket.end > range.getStart()) {
                    count += bucket.count;
                    break;
                }
            }
        }
        statusLabel.setText(selections.isEmpty() ? " Drag to select a time range" : " Selected: " + count + " objects");
    }

    private int toX(int index) {
        // Index to pixel: at zoom 2, index 10 lands at 10 * 8 / 2 = 40.
        return (int) (index * BUCKET_WIDTH / zoomFactor);
    }

    private int toIndex(int x) {
        // Pixel back to index, truncated: at zoom 2, x from 40 to 43 all give index 10.
        return (int) (x * zoomFactor / BUCKET_WIDTH);
    }

    /**
     * A range of the index axis with the count of its objects.
     */
    public static class Bucket {
        private final int start;
        private final int end;
        public int count;

        public Bucket(int start, int end) {
            this.start = start;
            this.end = end;
        }

        public int getEnd() {
            return end;
        }
    }

    private class ZoomAction extends AbstractAction {
        private final double factor;

        ZoomAction(String name, double factor) {
            super(name);
            this.factor = factor;
        }

        public void actionPerformed(ActionEvent e) {
            // The factor never drops below 1: from 4, Zoom In gives 2 and then 1, and further Zoom
            // In stays at 1.
            zoomFactor = Math.max(1, zoomFactor * factor);
            refresh();
        }
    }

    private class Chart extends JComponent {
        private int anchor;

        Chart() {
            MouseAdapter mouse = new MouseAdapter() {
                public void mousePressed(MouseEvent e) {
                    if (!SwingUtilities.isLeftMouseButton(e))
                        return;
                    anchor = toIndex(e.getX());
                    // Without Ctrl a new press drops all earlier ranges; with Ctrl it adds another
                    // range.
                    if (!e.isControlDown())
                        selections.clear();
                    selections.add(new SelectionRange(anchor, anchor));
                    repaint();
                }

                public void mouseDragged(MouseEvent e) {
                    if (selections.isEmpty())
                        return;
                    // Replaces the range that mousePressed added, so a drag edits one range;
                    // SelectionRange orders its ends, so dragging leftwards works too.
                    selections.set(selections.size() - 1, new SelectionRange(anchor, toIndex(e.getX())));
                    repaint();
                }

                public void mouseReleased(MouseEvent e) {
                    // Listeners and the status line learn of the new ranges only on release.
                    selectionChanged();
                }
            };
            addMouseListener(mouse);
            addMouseMotionListener(mouse);
        }

        public JPopupMenu getComponentPopupMenu() {
            return HistogramPanel.this.getComponentPopupMenu();
        }

        public Dimension getPreferredSize() {
            int width = bucketCount * BUCKET_WIDTH;
            // Takes the wider of the axis length and the last bucket's end in pixels.
            if (!buckets.isEmpty())
                width = Math.max(width, toX(buckets.get(buckets.size() - 1).end));
            return new Dimension(width, getPreferredRowHeight());
        }

        protected void paintComponent(Graphics g) {
            int height = getHeight();
            g.setColor(Color.white);
            g.fillRect(0, 0, getWidth(), height);
            g.setColor(new Color(200, 220, 255));
            for (SelectionRange range : selections)
                g.fillRect(toX(range.getStart()), 0, Math.max(1, toX(range.getEnd() + 1) - toX(range.getStart())), height);
            // Starting at 1 avoids dividing by zero when every count is 0.
            int max = 1;
            for (Bucket bucket : buckets)
                max = Math.max(max, bucket.count);
            g.setColor(new Color(60, 100, 170));
            for (Bucket bucket : buckets) {
                // Bars scale to the largest count: with max 50 and height 102, a count of 25 is 25
                // * 100 / 50 = 50 pixels tall. The long cast keeps count times height from
                // overflowing int.
                int barHeight = (int) ((long) bucket.count * (height - 2) / max);
                // One pixel comes off each bar's width to leave a gap, with at least 1 pixel
                // drawn.
                g.fillRect(toX(bucket.start), height - barHeight, Math.max(1, toX(bucket.end) - toX(bucket.start) - 1), barHeight);
            }
            int marker = getMarkerPosition();
            // A negative position, the default, draws no marker.
            if (marker >= 0) {
                g.setColor(Color.red);
                g.drawLine(toX(marker), 0, toX(marker), height);
            }
        }
    }
}
