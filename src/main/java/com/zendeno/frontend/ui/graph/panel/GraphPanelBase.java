/*
 * Panel that shows a graph in a scrollable view, tracks one selected node and places the nodes
 * with one of four layouts. A mouse press selects the node under the pointer, then opens a popup
 * built from the enclosing ContentView or, on a double click, hands the selection to
 * expandSelected. Selection and busy changes call rebuildModel, and actions reach the subclass
 * through performAction together with the selected node. The layouts read node sizes, which
 * addNodeToLayout sets from the label text. Exports write a summary and a PNG snapshot of the
 * view.
 */
package com.zendeno.frontend.ui.graph.panel;

import com.welneria.obf.graph.base.Edge;
import com.welneria.obf.graph.base.EdgeIterator;
import com.welneria.obf.graph.base.Item;
import com.welneria.obf.graph.base.ItemIterator;
import com.welneria.obf.graph.realizer.EdgeRenderContext;
import com.welneria.obf.graph.realizer.NodeStyle;
import com.welneria.obf.realizer.Graph;
import com.zendeno.frontend.components.graph.actions.GraphAction;
import com.zendeno.frontend.export.views.steps.StepsModelFactory;
import com.zendeno.frontend.framework.views.ContentView;
import com.zendeno.frontend.framework.views.SummaryRow;
import com.zendeno.frontend.heapwalker.references3.NodeDisplay;
import com.zendeno.frontend.view.panels.CardPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * A panel that shows a graph and lays it out. Subclasses fill the graph, answer the label of each
 * edge and act on the selected node; actions reach them through performAction.
 */
public abstract class GraphPanelBase<F> extends JPanel
{
    /**
     * Values for setLayoutType; any value other than the circle, tree or grid value runs the force
     * layout.
     */
    public static final int FORCE_LAYOUT = 1;
    public static final int CIRCLE_LAYOUT = 2;
    public static final int TREE_LAYOUT = 3;
    public static final int GRID_LAYOUT = 4;

    protected final GraphView graphView;
    private final CardPanel<F> host;
    private final int depth;
    private Object contentPanel;
    private Item selectedItem;
    /**
     * When set, updateLayout runs the layout again and fits the view each time the panel is shown.
     */
    private boolean autoLayout;
    /**
     * While busy the hide actions of the popup are disabled; isLoading reports this flag.
     */
    private boolean busy;
    private int layoutType = FORCE_LAYOUT;

    protected GraphPanelBase(CardPanel<F> host, int depth)
    {
        super(new BorderLayout());
        this.host = host;
        this.depth = depth;
        graphView = new GraphView(this, new Graph(new NodeDisplay()));
        add(new JScrollPane(graphView), BorderLayout.CENTER);
        graphView.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e)
            {
                // A press on empty space selects null, which clears the selection before the popup
                // or double click is handled.
                selectItem(graphView.getItemAt(e.getX(), e.getY()));
                if (e.isPopupTrigger())
                    showPopup(e);
                else if (e.getClickCount() == 2 && selectedItem != null)
                    expandSelected();
            }

            public void mouseReleased(MouseEvent e)
            {
                // The popup trigger is checked on both press and release because Swing platforms
                // report it on different events.
                if (e.isPopupTrigger())
                    showPopup(e);
            }
        });
    }

    protected abstract void rebuildModel(boolean forceUpdate);

    protected abstract String getTitle();

    protected abstract String getItemLabel(EdgeRenderContext context);

    protected abstract void expandSelected();

    protected abstract void onNodeAction(Item selectedNode, Collection<Item> selectedNodes, Action action);

    public CardPanel<F> getHost()
    {
        return host;
    }

    public int getDepth()
    {
        return depth;
    }

    /**
     * What the panel keeps beside its graph, such as the chosen layout.
     */
    protected void setContentPanel(Object contentPanel)
    {
        this.contentPanel = contentPanel;
    }

    public Object getContentPanel()
    {
        return contentPanel;
    }

    protected void setAutoLayout(boolean autoLayout)
    {
        this.autoLayout = autoLayout;
    }

    public boolean isLoading()
    {
        return busy;
    }

    public void setBusy(boolean busy)
    {
        this.busy = busy;
        // The model is rebuilt so it can show the new busy state.
        rebuildModel(false);
    }

    public Item getSelectedItem()
    {
        return selectedItem;
    }

    public Collection<Item> getNodes()
    {
        // A fresh list, so callers may change it without touching the graph.
        List<Item> nodes = new ArrayList<Item>();
        for (ItemIterator it = graphView.getGraph().getNodes(); it.hasNext(); it.advance())
            nodes.add(it.next());
        return nodes;
    }

    private void selectItem(Item item)
    {
        selectedItem = item;
        rebuildModel(false);
        graphView.repaint();
    }

    private void showPopup(MouseEvent e)
    {
        // The popup takes its first entries from the enclosing ContentView; without one no popup
        // opens.
        ContentView<?> view = (ContentView<?>)SwingUtilities.getAncestorOfClass(ContentView.class, this);
        if (view == null)
            return;
        JPopupMenu menu = new JPopupMenu();
        for (Component item : view.getPopupContent())
        {
            // Null entries in the view's popup content stand for separators.
            if (item == null)
                menu.addSeparator();
            else
                menu.add(item);
        }
        menu.addSeparator();
        for (HideEdgesAction action : new HideEdgesAction[] {new HideEdgesAction("Hide Incoming References", true, false),
                                                             new HideEdgesAction("Hide Outgoing References", false, true)})
        {
            action.update(this);
            // Both hide actions need a selected node and a panel that is not busy.
            action.setEnabled(selectedItem != null && !busy);
            menu.add(action);
        }
        menu.show(graphView, e.getX(), e.getY());
    }

    /**
     * Runs an action on the selected node.
     */
    public void performAction(GraphAction action)
    {
        // Subclasses get the selection both as a single item, possibly null, and as a list holding
        // it or nothing.
        onNodeAction(selectedItem, selectedItem == null ? Collections.<Item>emptyList() : Collections.singletonList(selectedItem), action);
        graphView.repaint();
    }

    /**
     * Selects the node and scrolls to it.
     */
    protected void focusNode(Item item)
    {
        // Items that are null or not in this graph are ignored, and the selection stays as it was.
        if (item == null || !graphView.getGraph().containsNode(item))
            return;
        selectItem(item);
        graphView.refresh();
        graphView.showItem(item);
    }

    /**
     * Runs the layout again when the panel is shown.
     */
    protected void updateLayout(boolean shown)
    {
        if (shown && autoLayout)
        {
            runLayout();
            graphView.fitToView();
        }
    }

    /**
     * Sizes the node to its label.
     */
    protected void addNodeToLayout(NodeStyle style)
    {
        Graph graph = graphView.getGraph();
        FontMetrics fm = graphView.getFontMetrics(graphView.getFont());
        for (ItemIterator it = graph.getNodes(); it.hasNext(); it.advance())
        {
            Item item = it.next();
            // Only the first node using this exact style object is sized, because the method
            // returns after it.
            if (graph.getNodeStyle(item) == style)
            {
                String[] lines = style.getLabel().getText().split("\n");
                // Width is the widest line plus 16, at least 40; height is 10 plus one font line
                // for each label line. Two lines with the widest at 100 pixels and a 15-pixel font
                // give 116 by 40.
                int width = 40;
                for (String line : lines)
                    width = Math.max(width, fm.stringWidth(line) + 16);
                item.setSize(width, lines.length * fm.getHeight() + 10);
                return;
            }
        }
    }

    public void setLayoutType(int layoutType)
    {
        this.layoutType = layoutType;
        runLayout();
        graphView.fitToView();
    }

    /**
     * Places the nodes with the chosen layout. The first node of the graph is the root of the tree
     * layout.
     */
    protected void runLayout()
    {
        List<Item> nodes = new ArrayList<Item>(getNodes());
        // An empty graph leaves everything as it is.
        if (nodes.isEmpty())
            return;
        if (layoutType == GRID_LAYOUT)
        {
            // Columns are the rounded-up square root of the node count: 10 nodes give 4 columns,
            // and node 5 lands in column 1, row 1, at (250, 120).
            int columns = (int)Math.ceil(Math.sqrt(nodes.size()));
            for (int i = 0; i < nodes.size(); i++)
                nodes.get(i).setLocation(i % columns * 250, i / columns * 120);
        }
        else if (layoutType == CIRCLE_LAYOUT)
        {
            // The radius gives each node about 200 pixels of circumference, at least 100: 10 nodes
            // give about 318. The centre sits at (radius, radius), so no position is negative.
            double radius = Math.max(100, nodes.size() * 200 / (2 * Math.PI));
            for (int i = 0; i < nodes.size(); i++)
            {
                double angle = 2 * Math.PI * i / nodes.size();
                nodes.get(i).setLocation(radius + radius * Math.cos(angle), radius + radius * Math.sin(angle));
            }
        }
        else if (layoutType == TREE_LAYOUT)
        {
            layoutTree(nodes);
        }
        else
        {
            layoutForces(nodes);
        }
    }

    /**
     * One row for each distance from the root, edges taken in both directions.
     */
    private void layoutTree(List<Item> nodes)
    {
        Map<Item, Integer> level = new HashMap<Item, Integer>();
        List<List<Item>> rows = new ArrayList<List<Item>>();
        LinkedList<Item> queue = new LinkedList<Item>();
        // Breadth-first search from each node not yet reached, in node order, so every
        // disconnected part starts its own search at level 0 and shares the upper rows with the
        // others.
        for (Item start : nodes)
        {
            if (level.containsKey(start))
                continue;
            level.put(start, Integer.valueOf(0));
            queue.add(start);
            while (!queue.isEmpty())
            {
                Item item = queue.removeFirst();
                int l = level.get(item).intValue();
                if (rows.size() <= l)
                    rows.add(new ArrayList<Item>());
                rows.get(l).add(item);
                for (EdgeIterator e = item.getAllEdges(); e.hasNext(); e.advance())
                {
                    Edge edge = e.next();
                    // Edges are followed in both directions by taking whichever end is not the
                    // current node.
                    Item other = edge.getSource() == item ? edge.getTarget() : edge.getSource();
                    if (!level.containsKey(other))
                    {
                        level.put(other, Integer.valueOf(l + 1));
                        queue.add(other);
                    }
                }
            }
        }
        for (int l = 0; l < rows.size(); l++)
        {
            double x = 0;
            for (Item item : rows.get(l))
            {
                // Rows are 150 pixels apart, and each node sits 40 pixels right of the previous
                // node's right edge.
                item.setLocation(x, l * 150);
                x += item.getWidth() + 40;
            }
        }
    }

    /**
     * Connected nodes pull each other together, all nodes push each other apart, and two nodes
     * settle far enough apart that their boxes do not meet. A node still at the origin starts next
     * to a placed neighbour.
     */
    private void layoutForces(List<Item> nodes)
    {
        int n = nodes.size();
        double[] x = new double[n], y = new double[n], r = new double[n];
        Map<Item, Integer> index = new HashMap<Item, Integer>();
        for (int i = 0; i < n; i++)
        {
            Item item = nodes.get(i);
            index.put(item, Integer.valueOf(i));
            // The work is done on node centres; r is half the box diagonal, so a node fits in a
            // circle of that radius.
            x[i] = item.getX() + item.getWidth() / 2;
            y[i] = item.getY() + item.getHeight() / 2;
            r[i] = Math.sqrt(item.getWidth() * item.getWidth() + item.getHeight() * item.getHeight()) / 2;
            // Nodes other than the first that are still at the origin start 200 pixels from the
            // first node's centre at angle i radians, so unplaced nodes do not all share one spot.
            if (i > 0 && item.getX() == 0 && item.getY() == 0)
            {
                x[i] = x[0] + 200 * Math.cos(i);
                y[i] = y[0] + 200 * Math.sin(i);
            }
        }
        double ideal = 220;
        for (int round = 0; round < 200; round++)
        {
            double[] dx = new double[n], dy = new double[n];
            for (int i = 0; i < n; i++)
            {
                for (int j = i + 1; j < n; j++)
                {
                    // Distances are floored at 1 so nodes at the same spot cause no division by
                    // zero.
                    double ex = x[i] - x[j], ey = y[i] - y[j], d = Math.max(1, Math.sqrt(ex * ex + ey * ey));
                    // Repulsion pushes each pair apart by about l squared over d along their line,
                    // where l is 220 or the two radii plus 100, whichever is larger.
                    double l = Math.max(ideal, r[i] + r[j] + 100), f = l * l / d / d;
                    dx[i] += ex * f; dy[i] += ey * f; dx[j] -= ex * f; dy[j] -= ey * f;
                }
            }
            for (EdgeIterator e = graphView.getGraph().getEdges().edgeIterator(); e.hasNext(); e.advance())
            {
                Edge edge = e.next();
                int i = index.get(edge.getSource()).intValue(), j = index.get(edge.getTarget()).intValue();
                double ex = x[i] - x[j], ey = y[i] - y[j], d = Math.max(1, Math.sqrt(ex * ex + ey * ey));
                // Attraction along an edge pulls the ends together by about d squared over l,
                // which balances the repulsion exactly at d = l, so linked nodes settle that far
                // apart with at least 100 pixels between their circles. Every edge end must be one
                // of the listed nodes for the index lookup above.
                double f = d / Math.max(ideal, r[i] + r[j] + 100);
                dx[i] -= ex * f; dy[i] -= ey * f; dx[j] += ex * f; dy[j] += ey * f;
            }
            // The step cap shrinks from 31 pixels in the first round to about 1.15 in the last, so
            // nodes move far early and settle late.
            double step = 30 * (1 - round / 200.0) + 1;
            for (int i = 0; i < n; i++)
            {
                double d = Math.max(1, Math.sqrt(dx[i] * dx[i] + dy[i] * dy[i]));
                // Each node moves in the direction of its net force, by the force's size but no
                // more than the step cap.
                x[i] += dx[i] / d * Math.min(step, d);
                y[i] += dy[i] / d * Math.min(step, d);
            }
        }
        for (int i = 0; i < n; i++)
            nodes.get(i).setLocation(x[i] - nodes.get(i).getWidth() / 2, y[i] - nodes.get(i).getHeight() / 2);
    }

    public double getZoom()
    {
        return graphView.getZoom();
    }

    public void setZoom(double zoom)
    {
        graphView.setZoom(zoom);
    }

    /**
     * Scales the graph so that all of it fits the visible area.
     */
    public void fitContent()
    {
        graphView.fitToView();
        java.awt.Rectangle bounds = graphView.getViewBounds();
        java.awt.Rectangle visible = graphView.getVisibleRect();
        // Zoom is the smaller of the width and height ratios: an 800 by 600 area and 1600 by 900
        // bounds give min(0.5, 0.667) = 0.5. Empty bounds or a zero-width area leave the zoom that
        // fitToView set.
        if (bounds.width > 0 && bounds.height > 0 && visible.width > 0)
            setZoom(Math.min((double)visible.width / bounds.width, (double)visible.height / bounds.height));
    }

    public StepsModelFactory createFactory()
    {
        return graphView;
    }

    /**
     * The summary of the graph for an export.
     */
    public void setRows(List<SummaryRow> rows)
    {
        // Rows are appended to the given list, which is not cleared first.
        rows.add(new SummaryRow("Nodes", String.valueOf(graphView.getGraph().getNodeCount())));
        rows.add(new SummaryRow("References", String.valueOf(graphView.getGraph().getEdges().size())));
    }

    /**
     * Writes the graph as an HTML page: its title, summary and a picture saved beside the file.
     */
    public void export(PrintWriter to, File baseDir)
    {
        // The picture is named after the current time in milliseconds and written into baseDir,
        // where the page's img tag refers to it by that name.
        String name = "graph" + System.currentTimeMillis() + ".png";
        java.awt.Dimension size = graphView.getPreferredSize();
        // The view is painted at its preferred size, at least 1 by 1 pixel, onto an RGB image.
        BufferedImage image = new BufferedImage(Math.max(1, size.width), Math.max(1, size.height), BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        graphView.setSize(size);
        graphView.paint(g);
        g.dispose();
        try
        {
            ImageIO.write(image, "png", new File(baseDir, name));
        }
        catch (IOException e)
        {
            // A write failure puts the error message into the page; the title, the summary and the
            // image link still follow.
            to.println("<p>" + e.getMessage() + "</p>");
        }
        to.println("<h2>" + getTitle() + "</h2>");
        List<SummaryRow> rows = new ArrayList<SummaryRow>();
        setRows(rows);
        for (SummaryRow row : rows)
            to.println(row + "<br>");
        to.println("<img src=\"" + name + "\">");
    }
}
