/*
 * Paints a tree map of the current zoom root and maps clicks back to nodes. Each paint clears
 * cells and refills it with the rectangle and node of every drawn child, in drawing order, and
 * findNode searches that list; node sizes come from the subclass's getSize. Selection lives in a
 * JTree that is never added to the component and whose model the subclass sets; the view context
 * reports the selected node, or else the zoom root, and refresh notifies its listeners.
 */
package com.zendeno.frontend.common.view.treemap;

import com.toolkit.gui.swing.tree.TreeNodeBase;
import com.toolkit.gui.swing.tree.context.ViewContext;
import com.widgets.ui.swing.tree.ExpandableTreeNode;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * A tree map: every node is a rectangle inside its parent's, with an area by its share of the
 * parent's size; levels are split across and down in turn. The selection is held by a tree that
 * is not shown, so the map can stand in for a tree. A click selects a selectable node, a double
 * click zooms into a node, and a double click outside the children zooms out.
 */
public abstract class TreeMapBase extends JComponent {
    /**
     * Children narrower or lower than this many pixels are not drawn.
     */
    private static final int MIN_SIZE = 3;
    private static final int LABEL_HEIGHT = 14;
    private static final Color[] LEVEL_COLORS = {new Color(0xdde8f6), new Color(0xc6d8f0), new Color(0xafc8ea), new Color(0x98b8e4)};

    private final JTree tree = new JTree((TreeModel)null);
    private final List<ChangeListener> listeners = new ArrayList<ChangeListener>();
    /**
     * Each entry holds a Rectangle and then its TreeNode, in paint order; the list matches only
     * the last paint.
     */
    private final List<Object[]> cells = new ArrayList<Object[]>();
    private TreeNodeBase root;

    private final ViewContext viewContext = new ViewContext() {
        public Tree getTree() {
            return new Tree() {
                public Object getSelectedNode() {
                    return getFocusNode();
                }
            };
        }

        public void addChangeListener(ChangeListener listener) {
            listeners.add(listener);
        }
    };

    protected TreeMapBase() {
        setBackground(Color.WHITE);
        addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                TreeNode node = findNode(e.getX(), e.getY());
                if (e.getClickCount() == 2) {
                    // A double click on a node with children, other than the zoom root, zooms into
                    // it; any other double click zooms out one level while the root has a parent.
                    if (node != null && node != root && node.getChildCount() > 0) {
                        setRoot((TreeNodeBase)node);
                    } else if (root != null && root.getParent() != null) {
                        setRoot((TreeNodeBase)root.getParent());
                    }
                } else if (node instanceof ExpandableTreeNode && ((ExpandableTreeNode)node).isSelectable()) {
                    // Only selectable expandable nodes become the hidden tree's selection; the
                    // path is built from the node's ancestors.
                    tree.setSelectionPath(new TreePath(((TreeNodeBase)node).getPath()));
                }
                repaint();
            }
        });
    }

    /**
     * The size a node covers; nodes of size 0 are left out.
     */
    protected abstract long getSize(TreeNode node);

    public JTree getTree() {
        return tree;
    }

    public void setRoot(TreeNodeBase root) {
        this.root = root;
        refresh();
    }

    public TreeNodeBase getZoom() {
        return root;
    }

    public void refresh() {
        updateSelectionInfo();
        repaint();
    }

    public ViewContext getViewContext() {
        return viewContext;
    }

    public void updateSelectionInfo() {
        for (ChangeListener listener : listeners) {
            listener.stateChanged(new ChangeEvent(this));
        }
    }

    public TreeNode getSelectedNode() {
        TreePath path = tree.getSelectionPath();
        return path == null ? null : (TreeNode)path.getLastPathComponent();
    }

    /**
     * The selected node, or the root that is shown when nothing is selected.
     */
    public TreeNodeBase getFocusNode() {
        TreeNode node = getSelectedNode();
        // A selected node that is not a TreeNodeBase also falls back to the root.
        return node instanceof TreeNodeBase ? (TreeNodeBase)node : root;
    }

    private TreeNode findNode(int x, int y) {
        // Children are recorded after their parent, so scanning from the end finds the innermost
        // rectangle under the point.
        for (int i = cells.size() - 1; i >= 0; i--) {
            if (((Rectangle)cells.get(i)[0]).contains(x, y)) {
                return (TreeNode)cells.get(i)[1];
            }
        }
        return null;
    }

    protected void paintComponent(Graphics g) {
        g.setColor(getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());
        cells.clear();
        if (root != null) {
            // The root itself gets no rectangle; its children share the component's area, one
            // pixel short in each direction.
            paintChildren(g, root, new Rectangle(0, 0, getWidth() - 1, getHeight() - 1), getSize(root), 0);
        }
    }

    private void paintChildren(Graphics g, TreeNode node, Rectangle area, long size, int depth) {
        long total = size;
        long sum = 0;
        for (int i = 0; i < node.getChildCount(); i++) {
            sum += Math.max(0, getSize(node.getChildAt(i)));
        }
        // The larger of the node's own size and its children's sum is the whole, so the children
        // always fit; when the node is bigger, the rest of its area stays empty.
        total = Math.max(total, sum);
        boolean across = depth % 2 == 0;
        long offset = 0;
        for (int i = 0; i < node.getChildCount() && total > 0; i++) {
            TreeNode child = node.getChildAt(i);
            long childSize = getSize(child);
            if (childSize <= 0) {
                continue;
            }
            int length = across ? area.width : area.height;
            // Bounds come from the running offset rather than summed widths, so rounding does not
            // accumulate: width 100, total 200 and sizes 50 and 100 give 0..25 and 25..75, leaving
            // 75..100 empty.
            int start = (int)(offset * length / total);
            int end = (int)((offset + childSize) * length / total);
            // The offset grows before the size check, so a child too small to draw still keeps its
            // share of the area.
            offset += childSize;
            Rectangle r = across ? new Rectangle(area.x + start, area.y, end - start, area.height)
                                 : new Rectangle(area.x, area.y + start, area.width, end - start);
            if (r.width < MIN_SIZE || r.height < MIN_SIZE) {
                continue;
            }
            cells.add(new Object[] {r, child});
            g.setColor(LEVEL_COLORS[depth % LEVEL_COLORS.length]);
            g.fillRect(r.x, r.y, r.width, r.height);
            // The selected child gets a red outline, the others grey.
            g.setColor(child == getSelectedNode() ? Color.RED : Color.GRAY);
            g.drawRect(r.x, r.y, r.width, r.height);
            int top = 2;
            // A label is drawn only in rectangles taller than 28 and wider than 30 pixels, clipped
            // to the cell so long names are cut off; the children then start below it.
            if (r.height > LABEL_HEIGHT * 2 && r.width > 30) {
                g.setColor(Color.BLACK);
                Graphics clip = g.create(r.x + 2, r.y, r.width - 4, LABEL_HEIGHT);
                clip.drawString(child.toString(), 0, LABEL_HEIGHT - 3);
                clip.dispose();
                top = LABEL_HEIGHT;
            }
            // Children are inset 2 pixels on each side and split in the other direction at the
            // next depth.
            paintChildren(g, child, new Rectangle(r.x + 2, r.y + top, r.width - 4, r.height - top - 2), childSize, depth + 1);
        }
    }
}
