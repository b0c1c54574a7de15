/*
 * Computes a vertical box in which a label for a given item may be placed, using a row structure
 * produced by laying the diagram out twice. layout registers a LabelNode per item and hides items
 * matched by the item filter and marked edges. It runs LayoutStrategy with the node-filter items
 * hidden, then LayeredLayout with them shown. For each row it records the vertical span, the mean
 * center and the extent of the items the node filter rejects. placementBox reads those arrays,
 * finds the nearest such row above and below the item's row, and returns the space between them.
 * layout must run before rowOf or placementBox, since both read the arrays and index map it fills.
 */
package com.welneria.obf.labelplacement;

import com.welneria.obf.graph.base.Edge;
import com.welneria.obf.graph.base.EdgeIterator;
import com.welneria.obf.graph.base.EdgeList;
import com.welneria.obf.graph.base.IndexMap;
import com.welneria.obf.graph.base.Item;
import com.welneria.obf.graph.base.ItemIterator;
import com.welneria.obf.graph.base.ItemLink;
import com.welneria.obf.graph.base.ItemList;
import com.welneria.obf.graph.base.ItemSet;
import com.welneria.obf.graph.base.LayoutFlags;
import com.welneria.obf.graph.base.NodeFilter;
import com.welneria.obf.graph.base.NodeLookup;
import com.welneria.obf.graph.util.GraphBuilder;
import com.welneria.obf.graph.util.GraphFactory;
import com.welneria.obf.graph.geom.LabelBox;
import com.welneria.obf.graph.geom.LabelSize;
import com.welneria.obf.graph.geometry.Point2;
import com.welneria.obf.bend.Diagram;
import com.welneria.obf.bend.NodeMetrics;
import com.welneria.obf.graph.bend.border.ItemFilter;
import com.welneria.obf.graph.bend.hierarchic.LayoutOptions;
import com.welneria.obf.graph.bend.hierarchic.LayoutStrategy;
import com.welneria.obf.graph.bend.hierarchic.core.LayeredLayout;
import com.welneria.obf.graph.bend.hierarchic.core.LayoutContextView;
import com.welneria.obf.graph.bend.hierarchic.core.LayoutEdge;
import com.welneria.obf.graph.bend.hierarchic.core.LayoutEdgeAccess;
import com.welneria.obf.graph.bend.hierarchic.core.LayoutNodeAccess;
import com.welneria.obf.graph.bend.hierarchic.core.LayoutRow;
import com.welneria.obf.graph.bend.hierarchic.core.LayoutRowList;
import com.welneria.obf.graph.bend.hierarchic.core.NodeRules;
import com.welneria.obf.graph.bend.hierarchic.core.Anchor;
import com.welneria.obf.graph.bend.hierarchic.core.LabelKey;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"rawtypes", "unchecked"})
class LabelPlacer {
    // Gap kept between a placement box and the rows around it; it is also added on each side of
    // the bounds from nodeBounds.
    private double margin;
    private static final double PADDING = 100.0;
    // Per row: true when at least one of its items is rejected by the node filter; only such rows
    // bound a placement box.
    private boolean[] flagged;
    // Per row: smallest top of the row's items rejected by the node filter, meaningful only where
    // flagged is true.
    private double[] tops;
    // Per row: largest bottom of those same rejected items, meaningful only where flagged is true.
    private double[] bottoms;
    // Per row: tallest item height, raised to the flagged span when that is larger; placementBox
    // sums these for the rows it passes.
    private double[] extents;
    // Per row: mean centerY of the items rejected by the node filter, once layout has divided the
    // sum by their count.
    private double[] offsets;
    // Row index of each item after layout, or -1 for items that no row contains.
    private IndexMap indexOf;

    LabelPlacer(double d) {
        margin = d;
    }

    // Each loop below keeps going only while the shared flag read into s is zero; the notes
    // describe that path.
    public void layout(Diagram diagram, ItemFilter itemFilter) {
        int s = ObfBendingVersion.flag;
        indexOf = GraphFactory.createIndexMap();
        // Bounds are taken before either layout moves anything; they seed the per-row min and max
        // scans further down.
        Rectangle2D rectangle2D = diagram.bounds();
        IndexMap indexMap = GraphFactory.createIndexMap();
        NodeLookup nodeLookup = GraphFactory.createNodeLookup();
        LayoutContext layoutContext = new LayoutContext(indexMap, nodeLookup);
        ItemIterator itemIterator = diagram.items();
        while (itemIterator.valid()) {
            Item attr = itemIterator.item();
            // Every item starts at row -1 so rowOf and placementBox can tell which items never
            // reached a row.
            indexOf.setInt(itemIterator.item(), -1);
            tmp:
            {
                // Each item gets its own node record with the default rule. LayoutContext hands it
                // out through nodeData, and Row.addItem casts it to LabelNodeAccess, so every item
                // a row may receive must be registered here first.
                indexMap.set(attr, new LabelNode(null, null, null));
                itemIterator.next();
                if (s == 0) break tmp;
                LayoutFlags.active = !LayoutFlags.active;
                break;
            }
        }
        LayoutRowList layoutRowList = new RowList(layoutContext);
        NodeFilter nodeFilter = diagram.nodeFilter(ObfBendingVersion.filterKey);
        GraphBuilder graphBuilder = new GraphBuilder(diagram);
        ItemSet set = new ItemSet();
        ItemIterator itemIterator2 = diagram.items();
        while (itemIterator2.valid()) {
            Item attr = itemIterator2.item();
            tmp:
            {
                // Items matched by the item filter are hidden and skip the node filter check; they
                // stay hidden through both passes until unhideAll at the end.
                if (itemFilter.matches(attr)) {
                    graphBuilder.hideItem(attr);
                    if (s == 0) break tmp;
                }
                // Items the node filter accepts are hidden only for the first pass and remembered
                // in set so they can be shown again for the second.
                if (nodeFilter.accepts(attr)) {
                    set.add(attr);
                    graphBuilder.hideItem(attr);
                }
            }
            itemIterator2.next();
            if (s != 0) break;
        }
        // Marked edges take part in neither layout pass.
        EdgeIterator edgeIterator = diagram.edges();
        while (edgeIterator.valid()) {
            Edge edge = edgeIterator.edge();
            if (edge.isMarked()) {
                graphBuilder.hideEdge(edge);
            }
            edgeIterator.next();
            if (s != 0) break;
        }
        LayoutStrategy layoutStrategy = new LayoutStrategy();
        layoutStrategy.setSpacing(30.0);
        // First pass, over the items and edges still visible, sharing the row list and context
        // with the second pass.
        layoutStrategy.apply(diagram, layoutRowList, layoutContext);
        // Node-filter items come back for the second pass; marked edges are hidden again after
        // this so the second pass also runs without them.
        graphBuilder.unhideItems(set, true);
        EdgeIterator edgeIterator2 = diagram.edges();
        while (true) {
            if (edgeIterator2.valid()) {
                Edge edge = edgeIterator2.edge();
                if (s != 0) {
                    break;
                }
                if (edge.isMarked()) {
                    graphBuilder.hideEdge(edge);
                }
                edgeIterator2.next();
                if (s == 0) continue;
            }
            // The node filter is registered under NodeRules.PHASE only while LayeredLayout runs,
            // and is removed right after it.
            diagram.putFilter(NodeRules.PHASE, nodeFilter);
            break;
        }
        new LayeredLayout(new LayoutOptions()).apply(diagram, layoutRowList, layoutContext);
        diagram.removeFilter(NodeRules.PHASE);
        // Arrays are sized to the rows present after both passes.
        tops = new double[layoutRowList.size()];
        bottoms = new double[layoutRowList.size()];
        extents = new double[layoutRowList.size()];
        offsets = new double[layoutRowList.size()];
        flagged = new boolean[layoutRowList.size()];
        for (int i = 0; i < layoutRowList.size(); ++i) {
            LayoutRow layoutRow = layoutRowList.get(i);
            // tops starts at the old bounds' bottom and bottoms at their top, so the first min and
            // max replace them. A row with no rejected item keeps these inverted values and stays
            // unflagged.
            tops[i] = rectangle2D.getMaxY();
            bottoms[i] = rectangle2D.getMinY();
            int n = 0;
            if (s != 0) return;
            ItemIterator itemIterator3 = layoutRow.items().itemIterator();
            int result;
            while (true) {
                if (itemIterator3.valid()) {
                    Item attr = itemIterator3.item();
                    // Every item in the row counts toward extents and gets its row index, whether
                    // or not the node filter accepts it.
                    extents[i] = Math.max(extents[i], diagram.height(attr));
                    indexOf.setInt(attr, i);
                    result = nodeFilter.accepts(attr) ? 1 : 0;
                    if (s != 0) break;
                    // only items outside the filter contribute to the row's span and center
                    if (result == 0) {
                        ++n;
                        offsets[i] += diagram.centerY(attr);
                        tops[i] = Math.min(tops[i], diagram.top(attr));
                        bottoms[i] = Math.max(bottoms[i], diagram.top(attr) + diagram.height(attr));
                        extents[i] = Math.max(extents[i], bottoms[i] - tops[i]);
                    }
                    itemIterator3.next();
                    if (s == 0) continue;
                }
                result = n;
                break;
            }
            // Example: two rejected items with centers 40 and 60 give n = 2 and offsets 50. A row
            // whose items the filter all accepts keeps flagged false and a raw zero offset.
            if (result > 0) {
                flagged[i] = true;
                offsets[i] = offsets[i] / (double)n;
            }
            if (s != 0) break;
        }
        // Shows again everything hidden above.
        graphBuilder.unhideAll();
    }

    // Row index recorded by the last layout, or -1 when the item was in no row.
    public int rowOf(Item attr) {
        return indexOf.getInt(attr);
    }

    // Returns null for items without a row. Otherwise the box has the x and width of nodeBounds
    // and a vertical range taken from the nearest flagged rows above and below. Where a side has
    // no such row, the bounds' top or bottom serves instead.
    public LabelBox placementBox(Item attr, Diagram diagram, IndexMap indexMap) {
        int s = ObfBendingVersion.flag;
        int n = indexOf.getInt(attr);
        if (n < 0) {
            return null;
        }
        // The fallback limits and the box's x and width both come from nodeBounds.
        Rectangle2D rectangle2D = nodeBounds(diagram, attr, indexMap);
        double d = rectangle2D.getMinY();
        double d2 = rectangle2D.getMinY();
        boolean bl = false;
        // nearest flagged row above
        for (int i = n - 1; i >= 0; --i) {
            // d becomes the top of the free space, just below that row's rejected items plus
            // margin, and d2 that row's mean center; bl records that a row was found.
            if (flagged[i]) {
                d = bottoms[i] + margin;
                d2 = offsets[i];
                bl = true;
                if (s == 0) break;
            }
            if (s != 0) break;
        }
        // Defaults for the lower limits when no flagged row lies below.
        double d3 = rectangle2D.getMaxY();
        double d4 = rectangle2D.getMaxY();
        double d5 = 0.0;
        int i = n + 1;
        boolean bl2;
        // nearest flagged row below, summing the extents of the rows passed on the way
        while (true) {
            tmp:
            {
                if (i < flagged.length) {
                    bl2 = flagged[i];
                    if (s != 0) break;
                    if (bl2) {
                        d3 = tops[i] - margin;
                        d4 = offsets[i];
                        if (s == 0) break tmp;
                    }
                    // Each unflagged row passed contributes its extent plus one margin to d5. For
                    // example, two such rows of extents 30 and 20 with margin 10 give d5 = 70.
                    d5 += extents[i] + margin;
                    ++i;
                    if (s == 0) continue;
                }
            }
            bl2 = bl;
            break;
        }
        // Without a flagged row above, all four limits move up by d5, the height of the unflagged
        // rows scanned below.
        if (!bl2) {
            d -= d5;
            d2 -= d5;
            d3 -= d5;
            d4 -= d5;
        }
        // The free gap from d to d3 is no taller than the item, so the distance between the
        // neighbouring rows' centers is used instead.
        if (d3 - d <= diagram.height(attr)) {
            if (d4 - d2 > diagram.height(attr)) {
                return new LabelBox(rectangle2D.getX(), d2, rectangle2D.getWidth(), d4 - d2);
            }
            // The box keeps the item's height, centered on the midpoint of d2 and d4. For example,
            // d2 = 100, d4 = 120 and height 40 give d6 = 10 and a box from 90 to 130.
            double d6 = (d2 - d4 + diagram.height(attr)) * 0.5;
            return new LabelBox(rectangle2D.getX(), d2 - d6, rectangle2D.getWidth(), diagram.height(attr));
        }
        // The gap is large enough, so all of it is returned. For example, a flagged row above
        // ending at 200 and one below starting at 300, with margin 10, give a box from 210 to 290
        // for any item under 80 high.
        return new LabelBox(rectangle2D.getX(), d, rectangle2D.getWidth(), d3 - d);
    }

    // Bounding box of the items the filter accepts, or of all items when it is null, grown on
    // every side by margin, 100 and the label size of attr. For example, items spanning x 0 to 50
    // with margin 10 and label width 20 give x = -130 and width 310. With no accepted item the
    // result is just the label size at the origin.
    private Rectangle2D nodeBounds(Diagram diagram, Item attr, NodeFilter nodeFilter) {
        int s = ObfBendingVersion.flag;
        LabelSize labelSize = diagram.labelSize(attr);
        boolean bl = false;
        // Extremes start at the opposite limits so the first accepted item replaces them; bl tells
        // whether any item was seen.
        double d = Double.MAX_VALUE;
        double d2 = Double.MAX_VALUE;
        double d3 = -1.7976931348623157E308;
        double d4 = -1.7976931348623157E308;
        ItemIterator itemIterator = diagram.items();
        while (itemIterator.valid()) {
            if (nodeFilter == null || nodeFilter.accepts(itemIterator.item())) {
                NodeMetrics nodeMetrics = diagram.metrics(itemIterator.item());
                d = Math.min(d, nodeMetrics.x());
                d2 = Math.min(d2, nodeMetrics.y());
                d3 = Math.max(d3, nodeMetrics.x() + nodeMetrics.width());
                d4 = Math.max(d4, nodeMetrics.y() + nodeMetrics.height());
                bl = true;
            }
            itemIterator.next();
            if (s != 0) break;
        }
        if (bl) {
            return new Rectangle2D.Double(d - margin - labelSize.width() - 100.0, d2 - margin - labelSize.height() - 100.0, d3 - d + 2.0 * (margin + 100.0 + labelSize.width()), d4 - d2 + 2.0 * (margin + 100.0 + labelSize.height()));
        }
        return new Rectangle2D.Double(0.0, 0.0, labelSize.width(), labelSize.height());
    }

    // Node record given to every item in layout; it keeps the rule, the edges attached as pins and
    // a lazily built point per side.
    private static class LabelNode
    extends AbstractLabelNode
    implements LabelNodeAccess {
        final NodeRules.Rule rule;
        ItemList edges;
        Point2[] pins;

        LabelNode(LabelKey labelKey, Anchor anchor, NodeRules.Rule rule) {
            super(labelKey, anchor);
            // A null rule falls back to the default, so getRule never returns null.
            if (rule == null) {
                rule = NodeRules.Rule.DEFAULT;
            }
            this.rule = rule;
        }

        public NodeRules.Rule getRule() {
            return this.rule;
        }

        public byte kind() {
            return 0;
        }

        public ItemLink pinsHead() {
            return this.edges != null ? this.edges.firstLink() : null;
        }

        /**
         * The edge list is created on the first pin; pinsHead and pinCount treat a missing list as
         * empty.
         */
        public ItemLink addPin(Edge edge) {
            if (this.edges == null) {
                this.edges = new ItemList();
            }
            return this.edges.append(edge);
        }

        /**
         * Needs a prior addPin, since the list only exists after one.
         */
        public void removePin(ItemLink link) {
            this.edges.removeLink(link);
        }

        public int pinCount() {
            return this.edges != null ? this.edges.size() : 0;
        }

        // lazily creates the point for side n from the node's width and height
        public Point2 pinAt(int n, NodeMetrics nodeMetrics) {
            int n2 = ObfBendingVersion.flag;
            // There are four slots, one per side, so n must be 0 to 3; any other value throws
            // ArrayIndexOutOfBoundsException at the null check below.
            if (this.pins == null) {
                this.pins = new Point2[4];
            }
            // Each side's point is built once, from the metrics passed on the first call, and
            // cached. Later calls return it even when given different metrics.
            if (this.pins[n] == null) {
                block10: {
                    block11: {
                        // Sides 0 and 3 use the width or the height with a zero third value, while
                        // sides 1 and 2 combine both; each point is returned right after it is
                        // built.
                        switch (n) {
                            case 0:
                                this.pins[n] = new Point2(0.0, nodeMetrics.width(), 0.0);
                                if (n2 != 0) break;
                                return this.pins[n];
                            case 1:
                                break;
                            case 2:
                                break block11;
                            case 3:
                                break block10;
                            default:
                                return this.pins[n];
                        }
                        this.pins[n] = new Point2(0.0, nodeMetrics.height(), nodeMetrics.width());
                        if (n2 == 0) return this.pins[n];
                    }
                    this.pins[n] = new Point2(0.0, nodeMetrics.width(), nodeMetrics.height());
                    if (n2 == 0) return this.pins[n];
                }
                this.pins[n] = new Point2(0.0, nodeMetrics.height(), 0.0);
            }
            return this.pins[n];
        }

        /**
         * Returns the cached point without building it, so the result is null until pinAt has run
         * for that side.
         */
        public Point2 pinOf(int n) {
            if (this.pins == null) {
                return null;
            }
            return this.pins[n];
        }
    }

    // Shared base holding the anchor, key, owner, row and order. Edge and item accessors throw
    // UnsupportedOperationException, and the pin operations report no pins unless a subclass
    // overrides them.
    private static abstract class AbstractLabelNode
    implements LabelNodeAccess {
        Anchor anchor;
        final LabelKey key;
        Item owner;
        LayoutRow node;
        int order;

        AbstractLabelNode(LabelKey labelKey, Anchor anchor) {
            this.key = labelKey;
            this.anchor = anchor;
        }

        public NodeRules.Rule getRule() {
            return NodeRules.Rule.DEFAULT;
        }

        public final Anchor getAnchor() {
            return this.anchor;
        }

        public final LabelKey getKey() {
            return this.key;
        }

        public Edge getEdge() {
            throw new UnsupportedOperationException();
        }

        public Item getItem() {
            throw new UnsupportedOperationException();
        }

        /**
         * Requires attach to have been called first; reading the index through the row may
         * renumber the row list.
         */
        public int getRow() {
            return this.node.getIndex();
        }

        public Item owner() {
            return null;
        }

        public int getOrder() {
            return this.order;
        }

        public void setEdge(Edge edge) {
            throw new UnsupportedOperationException();
        }

        public void setItem(Item attr) {
            throw new UnsupportedOperationException();
        }

        /**
         * Called by Row.addItem, which also sets the order to the item's position.
         */
        public void attach(LayoutRow layoutRow) {
            this.node = layoutRow;
        }

        public void setOrder(int n) {
            this.order = n;
        }

        public LayoutRowList rows() {
            return null;
        }

        public Object userData() {
            return null;
        }

        public Item ownerItem() {
            return this.owner;
        }

        public void setOwner(Item attr) {
            this.owner = attr;
        }

        public ItemLink pinsHead() {
            return null;
        }

        public ItemLink addPin(Edge edge) {
            throw new UnsupportedOperationException();
        }

        public void removePin(ItemLink link) {
            throw new UnsupportedOperationException();
        }

        public int pinCount() {
            return 0;
        }

        public Point2 pinOf(int n) {
            return null;
        }

        public Point2 pinAt(int n, NodeMetrics nodeMetrics) {
            throw new UnsupportedOperationException();
        }

        public void setAnchor(Anchor anchor) {
            this.anchor = anchor;
        }
    }

    // Row list handed to both layout passes. Inserting or removing a row in the middle only marks
    // the list dirty, and row indices are then renumbered lazily on the next getIndex.
    private static final class RowList
    implements LayoutRowList {
        final List rows;
        final LayoutContextView view;
        /**
         * Set when a row was inserted or removed before the end, which leaves later rows' stored
         * indices stale.
         */
        boolean dirty;

        RowList(LayoutContextView layoutContextView) {
            this.rows = new ArrayList();
            this.view = layoutContextView;
        }

        /**
         * Returns an empty list that shares the context view; the rows are not carried over.
         */
        public LayoutRowList copy() {
            return new RowList(this.view);
        }

        public LayoutRow get(int n) {
            return (LayoutRow)this.rows.get(n);
        }

        /**
         * An n equal to the size appends, with nothing to renumber; a smaller n inserts and marks
         * the list dirty; a larger n throws IndexOutOfBoundsException. For example, with three
         * rows, create(b, 1) pushes the old rows 1 and 2 down, and their stored indices are fixed
         * on the next getIndex.
         */
        public LayoutRow create(byte by, int n) {
            LayoutRow layoutRow;
            if (this.rows.size() > n) {
                layoutRow = new Row(by, n);
                this.rows.add(n, layoutRow);
                this.dirty = true;
                return layoutRow;
            }
            if (this.rows.size() == n) {
                layoutRow = new Row(by, n);
                this.rows.add(layoutRow);
                return layoutRow;
            }
            throw new IndexOutOfBoundsException();
        }

        /**
         * Removing the last row leaves the other indices valid, so only earlier positions mark the
         * list dirty. The removed row gets index -1, which makes a later call to its remove throw
         * IllegalStateException.
         */
        public void removeAt(int n) {
            if (n < this.rows.size() - 1) {
                this.dirty = true;
            }
            ((Row)this.rows.remove(n)).index = -1;
        }

        public int size() {
            return this.rows.size();
        }

        // renumbers the rows after an insertion or removal in the middle
        void reindex() {
            int i = ObfBendingVersion.flag;
            if (this.dirty) {
                for (int i2 = 0; i2 < this.rows.size(); ++i2) {
                    ((Row)this.rows.get(i2)).index = i2;
                    if (i != 0) return;
                    if (i != 0) break;
                }
                this.dirty = false;
            }
        }

        /**
         * One layout row: its items in order, the side byte given at creation and the edges added
         * to it.
         */
        final class Row
        implements LayoutRow {
            int index;
            ItemSet items;
            byte side;
            EdgeList edges;

            public void remove() {
                if (index < 0) {
                    throw new IllegalStateException();
                }
                RowList.this.removeAt(this.getIndex());
            }

            public Row(byte by, int n) {
                this.items = new ItemSet();
                this.edges = new EdgeList();
                this.index = n;
                this.side = by;
            }

            /**
             * Ties the item's node record to this row and gives it the next order, which is the
             * count of items already in the row. The record must be a LabelNodeAccess, as
             * registered in layout.
             */
            public void addItem(Item attr) {
                LabelNodeAccess labelNodeAccess = (LabelNodeAccess)RowList.this.view.nodeData(attr);
                labelNodeAccess.attach(this);
                labelNodeAccess.setOrder(this.items.size());
                this.items.add(attr);
            }

            public int getIndex() {
                // Renumbers the whole list first if an insertion or removal left the indices
                // stale.
                if (RowList.this.dirty) {
                    RowList.this.reindex();
                }
                return this.index;
            }

            public LayoutEdge getParent() {
                return null;
            }

            /**
             * Rows have no parent here: getParent always returns null and this call is ignored.
             */
            public void setParent(LayoutEdge layoutEdge) {
            }

            public ItemSet items() {
                return this.items;
            }

            public byte sideOf() {
                return this.side;
            }

            /**
             * Replaces the row's items in place in the given order and renumbers their orders from
             * 0. The list must hold exactly as many items as the row, or IllegalArgumentException
             * is thrown. For example, items A, B, C set to C, A, B leave C at 0, A at 1 and B at
             * 2.
             */
            public void setItems(ItemList itemList) {
                int i = ObfBendingVersion.flag;
                if (itemList.size() != this.items.size()) {
                    throw new IllegalArgumentException();
                }
                ItemLink link = itemList.firstLink();
                ItemLink link2 = this.items.firstLink();
                int i2 = 0;
                do {
                    if (link == null) return;
                    Item attr = (Item)link.value();
                    link2.setValue(attr);
                    ((LabelNodeAccess)RowList.this.view.nodeData(attr)).setOrder(i2);
                    ++i2;
                    link = link.next();
                    link2 = link2.next();
                } while (i == 0);
            }

            /**
             * Removes the matching item and renumbers only the items kept; for example, removing B
             * from A, B, C leaves A at 0 and C at 1. An item not in the row leaves the items
             * unchanged and just renumbers them.
             */
            public void removeItem(Item attr) {
                int i = ObfBendingVersion.flag;
                int i2 = 0;
                ItemLink link = this.items.firstLink();
                while (link != null) {
                    Item attr2 = (Item)link.value();
                    block5: {
                        block4: {
                            if (attr2 != attr) break block4;
                            this.items.removeLink(link);
                            if (i == 0) break block5;
                        }
                        ((LabelNodeAccess)RowList.this.view.nodeData(attr2)).setOrder(i2);
                        ++i2;
                    }
                    link = link.next();
                    if (i != 0) break;
                }
            }

            public ItemList edges() {
                return this.edges;
            }

            public void addEdge(Edge edge) {
                this.edges.add(edge);
            }
        }
    }

    // Gives the layouts per-item node records from the index map filled in layout, and per-edge
    // records from the node lookup.
    private static final class LayoutContext
    implements LayoutContextView {
        IndexMap indexes;
        NodeLookup lookup;

        public LayoutContext(IndexMap indexMap, NodeLookup nodeLookup) {
            this.indexes = indexMap;
            this.lookup = nodeLookup;
        }

        public LayoutEdgeAccess edgeData(Edge edge) {
            return (LayoutEdgeAccess)this.lookup.get(edge);
        }

        public LayoutNodeAccess nodeData(Item attr) {
            return (LayoutNodeAccess)this.indexes.get(attr);
        }
    }

    // Node data extended with the mutators that Row and the layouts use to link a record to its
    // row, order, owner, anchor and pins.
    private static interface LabelNodeAccess
    extends LayoutNodeAccess {
        public void attach(LayoutRow row);

        public void setOrder(int order);

        public void setOwner(Item owner);

        public void setAnchor(Anchor anchor);

        public ItemLink addPin(Edge edge);

        public void removePin(ItemLink link);
    }
}
