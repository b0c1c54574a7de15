/*
 * Column of thread names shown beside the thread timeline, one row per thread series. Its bounds
 * follow the timeline's scroll viewport, so its rows stay aligned with the graph rows. Mouse
 * events on the viewport are copied into content coordinates and sent to this list, so rollover
 * follows the pointer. One shared renderer paints every cell with the graph's row shading.
 */
package com.zendeno.frontend.threadview;

import com.zendeno.core.monitor.ThreadSeries;
import com.zendeno.frontend.settings.options.BackgroundStyle;
import com.zendeno.frontend.ui.panels.charts.TimelineGraph;
import com.shared.framework.gui.lists.BaseList;
import com.shared.framework.gui.scrolling.ScrollView;
import com.shared.framework.gui.scrolling.ScrollViewport;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

public class ThreadLabelList extends BaseList {
    private ThreadsView view;

    private static final int TEXT_INSET = 4;
    private static final int BOTTOM_MARGIN = 3;

    public ThreadLabelList(ThreadsView view) {
        this.view = view;
        setVisible(false);
        ScrollView scroller = view.getTimeline().getScroller();
        ScrollViewport viewport = scroller.getViewport();
        // Resizing the viewport and moving the scrollbar both change where the rows sit, so either
        // one recomputes the bounds.
        viewport.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                updateBounds();
            }
        });
        scroller.getScrollBar().addAdjustmentListener(new AdjustmentListener() {
            public void adjustmentValueChanged(AdjustmentEvent e) {
                updateBounds();
            }
        });
        // Mouse events on the timeline viewport are forwarded to this list
        viewport.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                dispatchEvent(translateEvent(e));
            }

            public void mouseExited(MouseEvent e) {
                dispatchEvent(translateEvent(e));
            }
        });
        viewport.addMouseMotionListener(new MouseMotionAdapter() {
            public void mouseMoved(MouseEvent e) {
                dispatchEvent(translateEvent(e));
            }

            public void mouseDragged(MouseEvent e) {
                dispatchEvent(translateEvent(e));
            }
        });

        setCellRenderer(new ThreadCellRenderer());

        setRolloverEnabled(true);
        setDisplayMode(1);
    }

    /**
     * Sends an exit event at Integer.MAX_VALUE on both axes, a point outside every cell, so
     * rollover is cleared as if the pointer had left.
     */
    public void fireMouseExit() {
        dispatchEvent(new MouseEvent(this, MouseEvent.MOUSE_EXITED, 0, 0, Integer.MAX_VALUE, Integer.MAX_VALUE, 0, false));
    }

    /**
     * Copies the event with y increased by the scroll offset. With offset 200, a pointer at
     * viewport y 10 reaches the list as y 210, the content row under it. The source component
     * stays the viewport.
     */
    private MouseEvent translateEvent(MouseEvent e) {
        int offset = view.getTimeline().getScroller().getOffset();
        return new MouseEvent(e.getComponent(), e.getID(), e.getWhen(), e.getModifiers(),
                e.getX(), e.getY() + offset, e.getClickCount(), e.isPopupTrigger());
    }

    /**
     * Covers the viewport's width but is as tall as the whole scroll content, moved up by the
     * offset. With offset 60, the list top sits 60 pixels above the viewport top, so the visible
     * slice matches the timeline.
     */
    private void updateBounds() {
        ScrollView scroller = view.getTimeline().getScroller();
        ScrollViewport viewport = scroller.getViewport();
        Rectangle bounds = viewport.getBounds();
        bounds.height = scroller.getComponent().getContentSize().height;
        bounds.translate(0, -scroller.getOffset());
        setBounds(bounds);
    }

    /**
     * An index range with no cell yields an empty rectangle at the origin instead of null, so
     * callers need no null check.
     */
    @Override
    public Rectangle getCellBounds(int index0, int index1) {
        Rectangle rect = super.getCellBounds(index0, index1);
        if (rect == null) {
            rect = new Rectangle(0, 0, 0, 0);
        }
        return rect;
    }

    /**
     * A single panel renders every cell. The label only carries the text, font and color, and
     * paintComponent draws the string itself.
     */
    private class ThreadCellRenderer extends JPanel implements ListCellRenderer {
        private JLabel label;

        public ThreadCellRenderer() {
            label = new JLabel();
        }

        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            ThreadSeries series = (ThreadSeries) value;
            label.setText(series.getThreadInfo().getThreadName());
            // In raster style, even rows are white and odd rows use TimelineGraph.RASTER_COLOR;
            // every other style leaves all rows white.
            if (view.getOptions().getMode() == BackgroundStyle.RASTER) {
                if (index % 2 == 0) {
                    setBackground(Color.white);
                } else {
                    setBackground(TimelineGraph.RASTER_COLOR);
                }
            } else {
                setBackground(Color.white);
            }
            return this;
        }

        /**
         * Width is the label's text width plus the inset. Height is fixed to the timeline's row
         * height so list rows line up with graph rows, which requires the timeline to be a
         * ThreadTimelineGraph.
         */
        public Dimension getPreferredSize() {
            Dimension size = label.getPreferredSize();
            size.height = ((ThreadTimelineGraph) view.getTimeline()).getRowHeight();
            size.width += TEXT_INSET;
            return size;
        }

        @Override
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            Graphics2D g2d = (Graphics2D) g;
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2d.setFont(label.getFont());
            g2d.setColor(label.getForeground());
            // The baseline sits BOTTOM_MARGIN pixels above the cell bottom, so a 20-pixel cell
            // draws its text at y 17.
            g2d.drawString(label.getText(), TEXT_INSET, getHeight() - BOTTOM_MARGIN);
        }
    }
}
