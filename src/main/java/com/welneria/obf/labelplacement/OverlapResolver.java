/*
 * Collects candidate straight lines for placing a label into a set sorted by preference and cost.
 * resolve compares the centers of the items in two sets. Every distinct vertical offset that
 * brings some center of the second set within half a unit of one in the first yields a horizontal
 * line across the first set's bounds, and every such horizontal offset yields a vertical line.
 * Each line is kept only when the correspondingly shifted center of the second set's bounds falls
 * inside the given region. Each line's cost is its distance from the given target, and
 * SlotComparator orders the entries.
 */
package com.welneria.obf.labelplacement;

import com.welneria.obf.graph.base.ItemSet;
import com.welneria.obf.graph.base.Item;
import com.welneria.obf.graph.base.ItemIterator;
import com.welneria.obf.graph.base.LayoutFlags;
import com.welneria.obf.graph.geom.Distance;
import com.welneria.obf.graph.geom.LabelInfo;
import com.welneria.obf.bend.Diagram;
import com.welneria.obf.bend.GeometryUtil;
import com.welneria.obf.graph.bend.border.ItemFilter;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.SortedSet;
import java.util.TreeSet;

@SuppressWarnings({"rawtypes", "unchecked", "unused"})
class OverlapResolver {
    // Rebuilt from the diagram on each resolve; items it matches are left out of the coordinate
    // lists.
    private ItemFilter filter;
    // Center y values of the first and the second item set from the last resolve.
    ArrayList topList;
    ArrayList bottomList;

    public SortedSet resolve(Diagram diagram, ItemSet itemSet, ItemSet itemSet2, SlotAccess.Region region, Distance distance, boolean bl) {
        int s = ObfBendingVersion.flag;
        this.filter = new ItemFilter(diagram);
        // rectangle2D covers the second set and rectangle2D2 the first. The candidate lines span
        // the first set's bounds, widened on each side by the diagram spacing times the second
        // set's width or height.
        Rectangle2D rectangle2D = GeometryUtil.bounds(diagram, itemSet2.itemIterator());
        Rectangle2D rectangle2D2 = GeometryUtil.bounds(diagram, itemSet.itemIterator());
        TreeSet treeSet = new TreeSet(new SlotComparator());
        this.topList = this.verticalCoords(diagram, itemSet);
        this.bottomList = this.verticalCoords(diagram, itemSet2);
        // For example, a first set spanning x 100 to 300, a second set of width 50 and spacing 2
        // give a line from 0 to 400.
        double d = rectangle2D2.getMinX() - diagram.spacing() * rectangle2D.getWidth();
        double d2 = rectangle2D2.getMaxX() + diagram.spacing() * rectangle2D.getWidth();
        int n = 0;
        int n2 = 0;
        // Offsets already tried are skipped, so each distinct offset is tested once, even if its
        // first pair failed the region check. For example, centers 0 and 50 against 100 and 150
        // give offsets 100, 150, 50 and a repeated 100.
        HashSet hashSet = new HashSet();
        ItemIterator itemIterator = itemSet2.itemIterator();
        // horizontal candidates: each distinct vertical offset between the two sets
        boolean bl2 = itemIterator.valid();
        rows:
        while (true) {
            if (bl2) {
                Item attr = itemIterator.item();
                if (s != 0) {
                    break;
                }
                ItemIterator itemIterator2 = itemSet.itemIterator();
                while (itemIterator2.valid()) {
                    Item attr2 = itemIterator2.item();
                    double d3 = diagram.centerY(attr2) - diagram.centerY(attr);
                    bl2 = hashSet.add(new Double(d3));
                    if (s != 0) continue rows;
                    if (bl2 && this.countOverlaps(this.topList, this.bottomList, d3) > 0) {
                        // d5 is where the second set's bounds center lands when the set is moved
                        // so that attr lines up with attr2. The line is kept only if d5 lies
                        // within the region's vertical range, ends included.
                        double d4 = rectangle2D.getCenterY() - diagram.centerY(attr);
                        double d5 = diagram.centerY(attr2) + d4;
                        if (d5 >= region.y() && d5 <= region.y() + region.height()) {
                            double d6 = 0.0;
                            // With bl set, only the vertical distance from the label of attr2 to
                            // the target counts; otherwise the full distance is used. The cost is
                            // truncated to an int.
                            if (bl) {
                                d6 = Math.abs(diagram.labelInfo(attr2).y() - distance.y());
                                if (s != 0) {
                                    d6 = Distance.between(diagram.labelInfo(attr2), distance);
                                }
                            } else {
                                d6 = Distance.between(diagram.labelInfo(attr2), distance);
                            }
                            int n3 = (int)d6;
                            n2 = n3 > n2 ? n3 : n2;
                            LabelSlot.Entry intEntry = new LabelSlot.Entry(new Distance(d, d5), new Distance(d2, d5), n3);
                            treeSet.add(intEntry);
                            n = 1;
                        }
                    }
                    itemIterator2.next();
                    if (s != 0) break;
                }
                itemIterator.next();
                if (s == 0) {
                    bl2 = itemIterator.valid();
                    continue;
                }
            }
            // When bl is set and no horizontal line qualified, a single line through the region's
            // center y is added, costed by its vertical distance to the target.
            if (n == 0 && bl) {
                double d7 = region.center().y();
                int n4 = (int)Math.abs(d7 - distance.y());
                LabelSlot.Entry intEntry = new LabelSlot.Entry(new Distance(d, d7), new Distance(d2, d7), n4);
                treeSet.add(intEntry);
            }
            break;
        }
        ArrayList arrayList = this.horizontalCoords(diagram, itemSet);
        ArrayList arrayList2 = this.horizontalCoords(diagram, itemSet2);
        double d11 = rectangle2D2.getMinY() - diagram.spacing() * rectangle2D.getHeight();
        double d12 = rectangle2D2.getMaxY() + diagram.spacing() * rectangle2D.getHeight();
        // n5 is zero in every case, so vertical lines cost just the truncated distance.
        int n5 = bl || s != 0 ? 0 : 0;
        // The offset set is cleared so that x offsets are not skipped merely because an equal y
        // offset was seen.
        hashSet.clear();
        itemIterator = itemSet2.itemIterator();
        // vertical candidates: each distinct horizontal offset between the two sets
        boolean bl3 = itemIterator.valid();
        columns:
        while (bl3) {
            Item attr = itemIterator.item();
            ItemIterator itemIterator3 = itemSet.itemIterator();
            while (itemIterator3.valid()) {
                Item attr3 = itemIterator3.item();
                double d8 = diagram.centerX(attr3) - diagram.centerX(attr);
                bl3 = hashSet.add(new Double(d8));
                if (s != 0) continue columns;
                if (bl3 && this.countOverlaps(arrayList, arrayList2, d8) > 0) {
                    double d9 = rectangle2D.getCenterX() - diagram.centerX(attr);
                    double d10 = diagram.centerX(attr3) + d9;
                    // Vertical lines run at x = d10 across the first set's widened height, and are
                    // kept only when d10 lies within the region's horizontal range.
                    if (d10 >= region.x() && d10 <= region.x() + region.width()) {
                        int n6 = (int)Distance.between(diagram.labelInfo(attr3), distance);
                        LabelSlot.Entry intEntry = new LabelSlot.Entry(new Distance(d10, d11), new Distance(d10, d12), n6 + n5);
                        treeSet.add(intEntry);
                    }
                }
                itemIterator3.next();
                if (s != 0) break;
            }
            itemIterator.next();
            if (s == 0) {
                bl3 = itemIterator.valid();
                continue;
            }
            break;
        }
        if (LayoutFlags.active) {
            s++;
            ObfBendingVersion.flag = s;
        }
        return treeSet;
    }

    // counts pairs whose shifted coordinate falls within half a unit of a coordinate of the other list
    private int countOverlaps(ArrayList arrayList, ArrayList arrayList2, double d) {
        int s = ObfBendingVersion.flag;
        int n = 0;
        for (int n2 = 0; n2 < arrayList2.size(); ++n2) {
            if (s != 0) {
                return 0;
            }
            for (int n3 = 0; n3 < arrayList.size(); ++n3) {
                // A pair counts when the shifted second-list value lies in the half-open window
                // from 0.5 below to 0.5 above a first-list coordinate. For example, 10 shifted by
                // 89.7 gives 99.7, which counts against 100 but not against 100.3.
                double d2 = (Double)arrayList2.get(n2) + d;
                double d3 = (Double)arrayList.get(n3) + 0.5;
                int n4 = d2 < d3 ? -1 : (d2 == d3 ? 0 : 1);
                if (n4 < 0 && (Double)arrayList2.get(n2) + d >= (Double)arrayList.get(n3) - 0.5) {
                    ++n;
                }
            }
        }
        return n;
    }

    // Center y of each item the filter does not match, in iteration order; an empty set gives an
    // empty list.
    private ArrayList verticalCoords(Diagram diagram, ItemSet itemSet) {
        int s = ObfBendingVersion.flag;
        ArrayList arrayList = new ArrayList();
        ItemIterator itemIterator = itemSet.itemIterator();
        while (itemIterator.valid()) {
            Item attr = itemIterator.item();
            tmp:
            {
                if (this.filter.matches(attr)) break tmp;
                arrayList.add(new Double(diagram.centerY(attr)));
            }
            itemIterator.next();
            if (s != 0) break;
        }
        return arrayList;
    }

    // Same as verticalCoords, but collecting center x values.
    private ArrayList horizontalCoords(Diagram diagram, ItemSet itemSet) {
        int s = ObfBendingVersion.flag;
        ArrayList arrayList = new ArrayList();
        ItemIterator itemIterator = itemSet.itemIterator();
        while (itemIterator.valid()) {
            Item attr = itemIterator.item();
            tmp:
            {
                if (this.filter.matches(attr)) break tmp;
                arrayList.add(new Double(diagram.centerX(attr)));
            }
            itemIterator.next();
            if (s != 0) break;
        }
        return arrayList;
    }

    public OverlapResolver() {
    }

    // Orders label infos by how far their position's y lies from the target's y. The difference is
    // truncated to an int, so gaps that differ by less than one compare equal; for example, gaps
    // of 0.4 and 0.9 do.
    private static class DistanceComparator
    implements Comparator {
        private Distance target;

        DistanceComparator(Distance distance) {
            this.target = distance;
        }

        @Override
        public int compare(Object object, Object object2) {
            LabelInfo g = (LabelInfo)object;
            LabelInfo g2 = (LabelInfo)object2;
            double d = g.position().y();
            double d2 = g2.position().y();
            return (int)(Math.abs(d - this.target.y()) - Math.abs(d2 - this.target.y()));
        }
    }

    // Preferred entries come first, then lower cost. Equal costs fall back to hash codes, and a
    // result of 0 makes the TreeSet in resolve keep only the first of the two entries.
    private static class SlotComparator
    implements Comparator {
        @Override
        public int compare(Object object, Object object2) {
            LabelSlot.Entry d = (LabelSlot.Entry)object;
            LabelSlot.Entry d2 = (LabelSlot.Entry)object2;
            if (d.isPreferred() && !d2.isPreferred()) {
                return -1;
            }
            if (!d.isPreferred() && d2.isPreferred()) {
                return 1;
            }
            int n = d.cost() - d2.cost();
            if (n < 0) {
                return -1;
            }
            if (n > 0) {
                return 1;
            }
            int n2 = d.hashCode() - d2.hashCode();
            if (n2 < 0) {
                return -1;
            }
            if (n2 > 0) {
                return 1;
            }
            return 0;
        }
    }
}
