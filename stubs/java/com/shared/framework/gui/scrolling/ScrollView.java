// Stand-in for the shared framework's ScrollView: a viewport over a content with a vertical scroll bar.
package com.shared.framework.gui.scrolling;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollBar;

public class ScrollView extends JPanel {
    /**
     * What a scroll view shows: a component that knows its full size.
     */
    public abstract static class Content extends JComponent {
        public abstract Dimension getContentSize();
    }

    private final ScrollViewport viewport = new ScrollViewport();
    private final JScrollBar scrollBar = new JScrollBar(JScrollBar.VERTICAL);
    private final Content content;

    public ScrollView(Content content) {
        super(new BorderLayout());
        this.content = content;
        viewport.setView(content);
        add(viewport, BorderLayout.CENTER);
        add(scrollBar, BorderLayout.EAST);
        scrollBar.addAdjustmentListener(new AdjustmentListener() {
            public void adjustmentValueChanged(AdjustmentEvent e) {
                viewport.setViewPosition(new Point(0, e.getValue()));
            }
        });
        viewport.addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {
                updateScrollBar();
            }
        });
    }

    private void updateScrollBar() {
        int height = content.getContentSize().height;
        int extent = viewport.getHeight();
        // the range is the content's height, so every change of it is told to the adjustment listeners
        scrollBar.setValues(Math.max(0, Math.min(scrollBar.getValue(), height - extent)), Math.min(extent, height), 0, height);
    }

    /**
     * Components laid over the viewport are painted after it.
     */
    public boolean isOptimizedDrawingEnabled() {
        return false;
    }

    /**
     * Updates the scroll bar after the content's size changed.
     */
    public void refresh() {
        updateScrollBar();
        viewport.repaint();
    }

    public ScrollViewport getViewport() {
        return viewport;
    }

    public JScrollBar getScrollBar() {
        return scrollBar;
    }

    public int getOffset() {
        return scrollBar.getValue();
    }

    public Content getComponent() {
        return content;
    }
}
