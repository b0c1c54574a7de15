package com.zendeno.core.heapdump;

import com.zendeno.core.comm.internal.AnalysisInputStream;
import com.zendeno.core.comm.internal.AnalysisOutputStream;
import com.zendeno.core.heap.Session;
import com.zendeno.core.heapdump.analysis.DominatorTree;
import com.zendeno.core.model.ThreadState2;
import com.zendeno.core.util.collections.LongIterator;
import com.zendeno.core.util.collections.buffers.IdBuffer;
import com.zendeno.core.util.collections.sets.IndexHashSet;
import com.zendeno.core.util.collections.sets.IndexSet;
import com.zendeno.core.util.collections.sets.LongHashSet;
import com.zendeno.core.util.collections.sets.LongSet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A set of objects of a snapshot, kept as object indices in the order they were added. The
 * marker is the set's index in the snapshot.
 */
public class DataSet {
    /**
     * At most this many objects are handed out as the biggest objects of a set.
     */
    public static final int BIGGEST_COUNT = 200;

    private final int marker;
    private final AbstractHeapSnapshot snapshot;
    private final IdBuffer indices = new IdBuffer(16);
    private final IndexHashSet members = new IndexHashSet();
    private long[] deepSize;

    private DataSet(int marker, AbstractHeapSnapshot snapshot) {
        this.marker = marker;
        this.snapshot = snapshot;
    }

    /**
     * A custom set (one of retained objects) is kept like any other.
     */
    public static DataSet createNew(int marker, boolean custom, AbstractHeapSnapshot snapshot) {
        return new DataSet(marker, snapshot);
    }

    public static DataSet readFrom(AnalysisInputStream in, boolean custom, AbstractHeapSnapshot snapshot) throws IOException {
        DataSet dataSet = new DataSet(in.readInt(), snapshot);
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            dataSet.add(null, in.readInt());
        }
        return dataSet;
    }

    public void write(AnalysisOutputStream out) throws IOException {
        out.writeInt(marker);
        out.writeInt(indices.size());
        for (int i = 0; i < indices.size(); i++) {
            out.writeInt((int)indices.get(i));
        }
    }

    /**
     * Adds the object with this index once; the record is not needed by this in-memory set.
     */
    public void add(HeapRecord record, int index) {
        if (members.add(index)) {
            indices.push(index);
            deepSize = null;
        }
    }

    public int count() {
        return indices.size();
    }

    public LongIterator cursor() {
        return indices.iterator();
    }

    public LongSet allIds() {
        LongSet ids = new LongHashSet(indices.size());
        LongIterator it = cursor();
        while (it.hasNext()) {
            ids.add(it.next());
        }
        return ids;
    }

    public IndexSet getIdSet() {
        return members;
    }

    public int getMarker() {
        return marker;
    }

    /**
     * The object at the client's cursor, which then moves on; first starts over. Null at the end.
     */
    public Session getNext(boolean first, ThreadState2 state) throws IOException {
        if (first) {
            state.setPosition(0);
        }
        int position = state.getPosition();
        if (position >= indices.size()) {
            return null;
        }
        state.setPosition(position + 1);
        return snapshot.getObject((int)indices.get(position));
    }

    /**
     * The objects of this set that are also in the other one and that no other such object
     * dominates, the largest retained size first, at most BIGGEST_COUNT of them.
     */
    public List<Session> intersect(IndexSet other) throws IOException {
        DominatorTree tree = snapshot.getDominatorTree();
        List<Integer> common = new ArrayList<Integer>();
        for (int i = 0; i < indices.size(); i++) {
            int index = (int)indices.get(i);
            if (other.contains(index) && (tree == null || !hasDominatingMember(tree, index, other))) {
                common.add(index);
            }
        }
        final long[] sizes = new long[snapshot.getObjectCount()];
        for (int index : common) {
            sizes[index] = snapshot.getObjectCounter(index).getSize();
        }
        Collections.sort(common, new Comparator<Integer>() {
            @Override
            public int compare(Integer a, Integer b) {
                return Long.compare(sizes[b], sizes[a]);
            }
        });
        List<Session> result = new ArrayList<Session>();
        for (int index : common.subList(0, Math.min(BIGGEST_COUNT, common.size()))) {
            result.add(snapshot.getItem(index, true));
        }
        return result;
    }

    /**
     * Lower bound of the memory the set keeps alive: the retained sizes of its members that no
     * other member dominates, or the shallow sizes without a dominator tree.
     */
    public long getLow() throws IOException {
        return computeDeepSize()[0];
    }

    /**
     * Upper bound: the shallow sizes of everything reachable from the set.
     */
    public long getHigh() throws IOException {
        return computeDeepSize()[1];
    }

    private long[] computeDeepSize() throws IOException {
        if (deepSize != null) {
            return deepSize;
        }
        long low = 0;
        DominatorTree tree = snapshot.getDominatorTree();
        for (int i = 0; i < indices.size(); i++) {
            int index = (int)indices.get(i);
            if (tree == null) {
                low += snapshot.getEntry(index).getSize();
            } else if (!hasDominatingMember(tree, index, members)) {
                low += snapshot.getObjectCounter(index).getSize();
            }
        }
        final IndexHashSet seen = new IndexHashSet();
        final IdBuffer stack = new IdBuffer(16);
        for (int i = 0; i < indices.size(); i++) {
            if (seen.add((int)indices.get(i))) {
                stack.push(indices.get(i));
            }
        }
        final long[] high = new long[1];
        while (!stack.isEmpty()) {
            snapshot.forEachReference((int)stack.removeAt(stack.size() - 1), new EntryVisitor() {
                @Override
                public boolean accept(RawRecord record) {
                    high[0] += record.getSize();
                    return true;
                }

                @Override
                public void visit(int valueIndex, int field, boolean isClassRef) {
                    if (valueIndex >= 0 && !isClassRef && seen.add(valueIndex)) {
                        stack.push(valueIndex);
                    }
                }
            });
        }
        deepSize = new long[] {low, high[0]};
        return deepSize;
    }

    private boolean hasDominatingMember(DominatorTree tree, int index, IndexSet set) {
        for (int parent = tree.getDominator(index); parent >= 0; parent = tree.getDominator(parent)) {
            if (members.contains(parent) && set.contains(parent)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Drops what was computed for the last request.
     */
    public void reset() {
        deepSize = null;
    }

    public void close() {
        reset();
    }
}
