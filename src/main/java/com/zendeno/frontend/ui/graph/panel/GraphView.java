/*
 * Paints a graph in a Swing component and maps between component pixels and graph coordinates.
 * Painting scales by the zoom and then shifts by the view bounds' origin, so graph point
 * (viewBounds.x, viewBounds.y) lands at pixel (0, 0); getItemAt and showItem use the inverse and
 * the same mapping. viewBounds and zoom are the shared state, and each setter ends in refresh so
 * the preferred size and picture follow them. Edges are painted before nodes, and the panel
 * supplies the selected node and the edge labels.
 */
package com.zendeno.frontend.ui.graph.panel;

import com.welneria.obf.graph.base.Edge;
import com.welneria.obf.graph.base.EdgeIterator;
import com.welneria.obf.graph.base.Item;
import com.welneria.obf.graph.base.ItemIterator;
import com.welneria.obf.graph.realizer.EdgeRenderContext;
import com.welneria.obf.realizer.Graph;
import com.zendeno.frontend.export.views.steps.StepsModelFactory;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;
import javax.swing.UIManager;

/**
 * Draws a graph: each node by its style, each edge as an arrow from its source to its target with
 * the label its panel gives it. The view bounds are the part of the graph shown, scaled by the
 * zoom.
 */
public class GraphView extends JComponent implements StepsModelFactory
{
    private final GraphPanelBase<?> panel;
    private final Graph graph;
    /**
     * Part of the graph, in graph coordinates, that maps onto the component; the setters replace
     * it rather than change it.
     */
    private Rectangle viewBounds = new Rectangle();
    /**
     * Component pixels per graph unit, kept between 0.05 and 20 by setZoom.
     */
    private double zoom = 1;

    public GraphView(GraphPanelBase<?> panel, Graph graph)
    {
        this.panel = panel;
        this.graph = graph;
        setBackground(Color.WHITE);
        // Opaque matches paintComponent, which fills the whole component with the background
        // before drawing.
        setOpaque(true);
        setFont(UIManager.getFont("Label.font"));
    }

    public Graph getGraph()
    {
        return graph;
    }

    public void setViewBounds(int x, int y, int width, int height)
    {
        viewBounds = new Rectangle(x, y, width, height);
        refresh();
    }

    public Rectangle getViewBounds()
    {
        // A copy, so a caller changing it cannot move the view without going through setViewBounds
        // and refresh.
        return new Rectangle(viewBounds);
    }

    /**
     * The view bounds become the box around all nodes.
     */
    public void fitToView()
    {
        Rectangle2D box = null;
        for (ItemIterator it = graph.getNodes(); it.hasNext(); it.advance())
        {
            Item item = it.next();
            Rectangle2D r = new Rectangle2D.Double(item.getX(), item.getY(), item.getWidth(), item.getHeight());
            box = box == null ? r : box.createUnion(r);
        }
        // With no nodes the box stays null and the old view bounds are kept; getBounds rounds the
        // double box outward to whole units.
        if (box != null)
            viewBounds = box.getBounds();
        refresh();
    }

    public double getZoom()
    {
        return zoom;
    }

    public void setZoom(double zoom)
    {
        // Out-of-range values are clamped: 50 becomes 20 and 0 becomes 0.05, which also keeps the
        // division by zoom in getItemAt away from zero.
        this.zoom = Math.max(0.05, Math.min(zoom, 20));
        refresh();
    }

    public void refresh()
    {
        revalidate();
        repaint();
    }

    public Dimension getPreferredSize()
    {
        // View bounds of 400 by 300 at zoom 1.5 ask for 600 by 450 pixels; any fraction is cut
        // off.
        return new Dimension((int)(viewBounds.width * zoom), (int)(viewBounds.height * zoom));
    }

    /**
     * The node at a point of the component, null if there is none.
     */
    public Item getItemAt(int x, int y)
    {
        // Inverse of the paint transform: at zoom 2 with view bounds x 100, pixel x 50 is graph x
        // 125.
        double gx = x / zoom + viewBounds.x, gy = y / zoom + viewBounds.y;
        Item found = null;
        for (ItemIterator it = graph.getNodes(); it.hasNext(); it.advance())
        {
            Item item = it.next();
            // The box edges count as inside; the loop keeps the last match, which is the node
            // painted last and so drawn on top.
            if (gx >= item.getX() && gy >= item.getY() && gx <= item.getX() + item.getWidth() && gy <= item.getY() + item.getHeight())
                found = item;
        }
        return found;
    }

    /**
     * Scrolls the node into the visible part of the component.
     */
    public void showItem(Item item)
    {
        // Maps the node box into component pixels the way paintComponent does and widens it by 20
        // pixels on each side, so the node does not end flush with the viewport edge.
        scrollRectToVisible(new Rectangle((int)((item.getX() - viewBounds.x) * zoom) - 20, (int)((item.getY() - viewBounds.y) * zoom) - 20,
            (int)(item.getWidth() * zoom) + 40, (int)(item.getHeight() * zoom) + 40));
    }

    protected void paintComponent(Graphics graphics)
    {
        // Works on a copy so the scale, translation and strokes set here do not leak into the
        // caller's Graphics; the copy is disposed at the end.
        Graphics2D g = (Graphics2D)graphics.create();
        g.setColor(getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // Scale first, then translate: a graph point p ends at (p minus the view bounds origin)
        // times zoom.
        g.scale(zoom, zoom);
        g.translate(-viewBounds.x, -viewBounds.y);
        // Edges go first so the nodes painted afterwards cover any part of a line inside a box.
        for (EdgeIterator it = graph.getEdges().edgeIterator(); it.hasNext(); it.advance())
            paintEdge(g, it.next());
        Item selected = panel.getSelectedItem();
        for (ItemIterator it = graph.getNodes(); it.hasNext(); it.advance())
        {
            Item item = it.next();
            graph.getNodeStyle(item).paintNode(g);
            // The selection frame lies 3 units outside the node box; being in graph units, it
            // grows with the zoom.
            if (item == selected)
            {
                g.setColor(Color.BLUE);
                g.setStroke(new BasicStroke(3));
                g.draw(new Rectangle2D.Double(item.getX() - 3, item.getY() - 3, item.getWidth() + 6, item.getHeight() + 6));
            }
        }
        g.dispose();
    }

    /**
     * The arrow runs between the borders of the two boxes; the label sits at its middle.
     */
    private void paintEdge(Graphics2D g, Edge edge)
    {
        Item s = edge.getSource(), t = edge.getTarget();
        double sx = s.getX() + s.getWidth() / 2, sy = s.getY() + s.getHeight() / 2;
        double tx = t.getX() + t.getWidth() / 2, ty = t.getY() + t.getHeight() / 2;
        double[] from = clip(sx, sy, tx, ty, s), to = clip(tx, ty, sx, sy, t);
        g.setColor(graph.getEdgeStyle(edge).getColor());
        g.setStroke(new BasicStroke(1.5f));
        g.draw(new Line2D.Double(from[0], from[1], to[0], to[1]));
        // The two arrowhead strokes go back 10 units from the target end, at 0.4 radians on either
        // side of this direction.
        double angle = Math.atan2(to[1] - from[1], to[0] - from[0]);
        for (int side = -1; side <= 1; side += 2)
            g.draw(new Line2D.Double(to[0], to[1], to[0] - 10 * Math.cos(angle + side * 0.4), to[1] - 10 * Math.sin(angle + side * 0.4)));
        // Without a label from the panel only the arrow is drawn; a label sits 4 units right of
        // and above the midpoint.
        String label = panel.getItemLabel(new EdgeRenderContext(edge));
        if (label != null)
            g.drawString(label, (float)(from[0] + to[0]) / 2 + 4, (float)(from[1] + to[1]) / 2 - 4);
    }

    /**
     * Where the line from the centre (cx, cy) towards (ox, oy) leaves the node's box.
     */
    private static double[] clip(double cx, double cy, double ox, double oy, Item item)
    {
        double dx = ox - cx, dy = oy - cy;
        // The factor that first reaches a border is half the width over |dx| or half the height
        // over |dy|, and an axis with no movement is ignored. For example, a 100 by 40 box centred
        // at (50, 20) pointing towards (250, 20) gives f = 50 / 200 = 0.25 and the point (100, 20)
        // on its right edge.
        double f = Math.min(dx == 0 ? Double.MAX_VALUE : item.getWidth() / 2 / Math.abs(dx), dy == 0 ? Double.MAX_VALUE : item.getHeight() / 2 / Math.abs(dy));
        // Capped at 1, so when the other centre lies inside this box the end point is that centre;
        // with dx and dy both zero, f becomes 1 and the result is this centre.
        f = Math.min(f, 1);
        return new double[] {cx + dx * f, cy + dy * f};
    }
}
