/*
 * Draws a scrollable chart with one row per series, whose time axis is squeezed into the viewport
 * width, plus a bold title, a legend and hover shading. getScale links pixels to times for
 * painting, tool tips and the visible time range passed to paintRow. Subclasses supply the row
 * height, gap, modes, legend and row painting, and call initialize once those are ready. hoverRow
 * is shared between the mouse handler and Content's painting; export renders the same Content into
 * a PNG that an HTML page shows.
 */
package com.zendeno.frontend.ui.panels.charts;

import com.shared.framework.gui.scrolling.ScrollView;
import com.zendeno.core.monitor.Series;
import com.zendeno.frontend.framework.views.ContentPanelBase;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * One row per series over a time axis that fits the whole data into the visible width, with a
 * title, a legend and tool tips. Times are in the units of the series; pixels are times divided
 * by the scale. Mouse positions are those of the viewport.
 */
public abstract class TimelineGraph<F> extends JPanel implements ChangeListener {
    public static final Color RASTER_COLOR = new Color(235, 240, 250);

    private final ContentPanelBase<F> view;
    private final List<? extends Series> data;
    private final JLabel titleLabel = new JLabel();
    /**
     * The painted area inside the scroller; its width is the axis width, so the chart scrolls only
     * vertically.
     */
    private final Content content = new Content();
    private final ScrollView scroller = new ScrollView(content);
    private Box legend;
    /**
     * The row under the mouse, or -1 for none; set by onHover and onExit and read when Content
     * paints.
     */
    private int hoverRow = -1;
    /**
     * A lower bound for the axis end; it is 0 until setEndTime is called.
     */
    private int endTime;

    protected TimelineGraph(ContentPanelBase<F> view, List<? extends Series> data) {
        super(new BorderLayout());
        this.view = view;
        this.data = data;
    }

    /**
     * Builds the legend through the abstract createLegend, so a subclass calls this after its own
     * state is set.
     */
    protected void initialize() {
        setupLabels();
        legend = createLegend();
        add(titleLabel, BorderLayout.NORTH);
        add(scroller, BorderLayout.CENTER);
        add(legend, BorderLayout.SOUTH);
        MouseAdapter mouse = new MouseAdapter() {
            public void mouseMoved(MouseEvent e) {
                onHover(e.getPoint());
                // The viewport tool tip is cleared while isTooltipShowing returns true, and
                // otherwise follows the text for the hovered point.
                scroller.getViewport().setToolTipText(isTooltipShowing() ? null : getTooltipAt(e.getPoint()));
            }

            public void mouseExited(MouseEvent e) {
                onExit();
            }
        };
        // Both registrations are needed: mouseMoved arrives as a motion event, while mouseExited
        // arrives as a plain mouse event.
        scroller.getViewport().addMouseListener(mouse);
        scroller.getViewport().addMouseMotionListener(mouse);
    }

    public F getContext() {
        return view.getFrontend();
    }

    public ScrollView getScroller() {
        return scroller;
    }

    public void stateChanged(ChangeEvent e) {
        refresh();
    }

    /**
     * The time the axis reaches at least, before the gap.
     */
    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public void refresh() {
        content.revalidate();
        scroller.refresh();
        repaint();
    }

    protected int getTopOffset() {
        return 0;
    }

    public abstract int getRowHeight();

    /**
     * Time after the last datum that the axis still shows.
     */
    protected abstract int getGapWidth();

    /**
     * Height below the rows.
     */
    protected abstract int getContentHeight();

    protected abstract boolean hasData();

    /**
     * The time at the left edge.
     */
    public abstract int getOffsetX();

    protected abstract boolean isRasterMode();

    protected abstract boolean isLinesMode();

    protected abstract Box createLegend();

    /**
     * Paints the series into its row between the times startX and endX, relative to getOffsetX.
     */
    protected abstract void paintRow(Graphics2D g, Series series, int startX, int endX);

    public abstract void exportData(PrintWriter writer, File file);

    protected void setupLabels() {
        titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD));
    }

    public void setTitle(String title) {
        titleLabel.setText(title);
    }

    protected void addLegend(String label, Color color, Box box) {
        box.add(new JLabel(label, new Swatch(color), JLabel.LEADING));
        box.add(Box.createHorizontalStrut(12));
    }

    protected int getLegendHeight() {
        // Returns 0 before initialize has created the legend.
        return legend == null ? 0 : legend.getPreferredSize().height;
    }

    public Series getItem(int row) {
        return data.get(row);
    }

    /**
     * Time units per pixel.
     */
    public double getScale() {
        // The axis ends at the latest of the offset, endTime and the last entry of each finished
        // series' times.
        int end = Math.max(getOffsetX(), endTime);
        for (Series series : data) {
            int[] times = series.finished().getTimes();
            if (times.length > 0)
                end = Math.max(end, times[times.length - 1]);
        }
        // The span plus the gap, at least 1, is spread over the axis width. For example, offset 0,
        // last time 7000, gap 1000 and an 800 pixel viewport give 8000 / 800 = 10 time units per
        // pixel.
        return Math.max(1, end - getOffsetX() + getGapWidth()) / (double) getAxisWidth();
    }

    /**
     * The viewport's width, or 800 pixels before it is laid out.
     */
    private int getAxisWidth() {
        // The fallback keeps the scale finite before layout, when the width is 0 and getScale
        // would divide by it.
        return scroller.getViewport().getWidth() > 0 ? scroller.getViewport().getWidth() : 800;
    }

    public int toTime(int x) {
        // Returns a time relative to getOffsetX, cut to an int: at scale 10, pixel 85 is time 850.
        return (int) (x * getScale());
    }

    public int getRowAt(Point location) {
        // Adds the scroller's offset to the viewport y and removes the top offset; with row height
        // 20 and both offsets 0, y 45 falls in row 2.
        int row = (location.y + scroller.getOffset() - getTopOffset()) / getRowHeight();
        // Integer division maps slightly negative y to row 0, so negative y is rejected
        // separately; rows past the data also give -1.
        return location.y < 0 || row >= data.size() ? -1 : row;
    }

    protected void onHover(Point location) {
        int row = getRowAt(location);
        // Repaints only when the hovered row changes, not on every mouse move.
        if (row != hoverRow) {
            hoverRow = row;
            content.repaint();
        }
    }

    protected void onExit() {
        hoverRow = -1;
        content.repaint();
    }

    protected boolean isTooltipShowing() {
        return false;
    }

    public String getTooltipAt(Point point) {
        int row = getRowAt(point);
        // Adds getOffsetX back to give an absolute time: with offset 1000, a point at time 850
        // shows 1850.
        return row < 0 ? null : getItem(row).getName() + " at " + (toTime(point.x) + getOffsetX());
    }

    /**
     * Writes an HTML page with a picture of all rows beside it and the legend rows of exportData.
     */
    public void export(File file) throws IOException {
        Dimension size = content.getContentSize();
        // BufferedImage rejects zero sizes, so each side is at least 1 pixel.
        BufferedImage image = new BufferedImage(Math.max(1, size.width), Math.max(1, size.height), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        // Content.paintComponent reads the clip bounds, which a fresh image Graphics lacks, so the
        // whole content area is set as the clip.
        g.setClip(0, 0, size.width, size.height);
        content.paintComponent(g);
        g.dispose();
        // The picture is written next to the page, named after it with .png appended, and the page
        // refers to it by that bare name.
        File picture = new File(file.getParentFile(), file.getName() + ".png");
        ImageIO.write(image, "png", picture);
        PrintWriter writer = new PrintWriter(file, "UTF-8");
        writer.println("<html><body><h3>" + titleLabel.getText() + "</h3><img src=\"" + picture.getName() + "\"><table>");
        exportData(writer, file);
        writer.println("</table></body></html>");
        writer.close();
    }

    protected void exportRow(String label, Color color, PrintWriter writer, File file) {
        // getRGB with the alpha byte masked off, padded to six hex digits, so pure red gives
        // ff0000.
        writer.printf("<tr><td style=\"background-color:#%06x\">&nbsp;&nbsp;&nbsp;</td><td>%s</td></tr>%n", color.getRGB() & 0xffffff, label);
    }

    private class Content extends ScrollView.Content {
        public Dimension getContentSize() {
            // The height is the top offset, then all rows, then the extra content height.
            return new Dimension(getAxisWidth(), getTopOffset() + data.size() * getRowHeight() + getContentHeight());
        }

        public Dimension getPreferredSize() {
            return getContentSize();
        }

        protected void paintComponent(Graphics g) {
            // Only the clip area is cleared and painted, both on screen and for export.
            Rectangle clip = g.getClipBounds();
            g.setColor(Color.white);
            g.fillRect(clip.x, clip.y, clip.width, clip.height);
            g.setColor(Color.gray);
            if (!hasData()) {
                g.drawString("No thread data", 10, 20);
                return;
            }
            // The times at the clip's left and right edges, so paintRow can skip data outside
            // them.
            int startX = toTime(clip.x);
            int endX = toTime(clip.x + clip.width);
            // The rows that touch the clip: with row height 20, top offset 0 and a clip from y 30
            // of height 50, rows 1 to 4 are painted if they exist.
            int last = Math.min(data.size() - 1, (clip.y + clip.height - getTopOffset()) / getRowHeight());
            for (int i = Math.max(0, (clip.y - getTopOffset()) / getRowHeight()); i <= last; i++) {
                int y = getTopOffset() + i * getRowHeight();
                // Odd rows are shaded in raster mode, and the hovered row is shaded darker in any
                // mode.
                if (isRasterMode() && i % 2 == 1 || i == hoverRow) {
                    g.setColor(i == hoverRow ? RASTER_COLOR.darker() : RASTER_COLOR);
                    g.fillRect(clip.x, y, clip.width, getRowHeight());
                }
                if (isLinesMode()) {
                    g.setColor(Color.lightGray);
                    g.drawLine(clip.x, y + getRowHeight() - 1, clip.x + clip.width, y + getRowHeight() - 1);
                }
                // This Graphics has its origin at the row's top-left corner and is clipped to the
                // row, so paintRow draws in row coordinates.
                Graphics2D rowGraphics = (Graphics2D) g.create(0, y, getAxisWidth(), getRowHeight());
                paintRow(rowGraphics, getItem(i), startX, endX);
                rowGraphics.dispose();
            }
        }
    }

    private static class Swatch implements Icon {
        private final Color color;

        Swatch(Color color) {
            this.color = color;
        }

        public void paintIcon(Component c, Graphics g, int x, int y) {
            g.setColor(color);
            g.fillRect(x, y, 12, 12);
        }

        public int getIconWidth() {
            return 12;
        }

        public int getIconHeight() {
            return 12;
        }
    }
}
