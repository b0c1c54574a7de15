/*
 * Builds the dominator tree and the retained sizes in four passes. It first numbers every object
 * in depth-first preorder under a virtual root, with GC roots, class-object targets and then any
 * unreached object as its direct children. It then computes semidominators in reverse preorder,
 * using bucket lists and an eval with path compression over the spanning forest. It then resolves
 * the deferred dominators in preorder. Finally it sums sizes bottom-up, writes each total with
 * setObjectSize, and saves the tree when an analysis directory exists. Class objects are never
 * walked out of, and edges from them count as edges from the virtual root.
 */
package com.zendeno.core.heapdump.analysis;

import com.zendeno.core.heapdump.AbstractHeapSnapshot;
import com.zendeno.core.heapdump.DeferredItem;
import com.zendeno.core.heapdump.EntryVisitor;
import com.zendeno.core.heapdump.RawRecord;
import com.zendeno.core.model.RecordType;
import com.zendeno.core.util.collections.LongIterator;
import com.zendeno.core.util.collections.buffers.IdBuffer;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

/**
 * Computes the dominator tree of the object graph with the Lengauer-Tarjan algorithm and stores
 * every object's retained size in its counter. A virtual root refers to the GC roots, to what
 * class objects refer to (static fields count as roots, so a class retains no more than itself)
 * and to every object these do not reach, so each object gets a dominator.
 */
public class DominatorTreeBuilder {
    private final AbstractHeapSnapshot snapshot;
    /**
     * Optional shallow sizes by object index; when null, each record's own size is used.
     */
    private final int[] sizes;
    private final int n;

    // all arrays are indexed by preorder number, the virtual root having number 0
    private int[] vertex;
    /**
     * Object index to preorder number, -1 while unvisited; vertex is the inverse, with vertex[0] =
     * -1 for the virtual root.
     */
    private int[] number;
    private int[] parent;
    private int[] semi;
    private int[] ancestor;
    private int[] label;
    private int[] dom;
    private boolean[] classObject;

    public DominatorTreeBuilder(AbstractHeapSnapshot snapshot, int[] sizes) {
        this.snapshot = snapshot;
        this.sizes = sizes;
        this.n = snapshot.getObjectCount();
    }

    public DominatorTree build() throws IOException {
        vertex = new int[n + 1];
        number = new int[n];
        Arrays.fill(number, -1);
        parent = new int[n + 1];
        int count = 1;
        vertex[0] = -1;
        boolean[] rootChild = new boolean[n];
        classObject = new boolean[n];
        IdBuffer roots = new IdBuffer(64);
        // Root entries are pushed first, so they are numbered before class-object targets and
        // leftovers.
        for (DeferredItem root : snapshot.getDeferredItems()) {
            roots.push(root.getRefId());
        }
        for (int i = 0; i < n; i++) {
            if (snapshot.getEntry(i).getType() == RecordType.CONCRETE_CLASS) {
                classObject[i] = true;
                // Targets of class objects become roots, because the walk below never descends
                // from a class object.
                for (int target : successorsOf(i)) {
                    roots.push(target);
                }
            }
        }
        for (int r = 0; r < roots.size(); r++) {
            int index = (int)roots.get(r);
            // Out-of-range ids are skipped; an id that is already numbered is still marked as a
            // root child so its semidominator becomes 0.
            if (index >= 0 && index < n) {
                rootChild[index] = true;
                if (number[index] < 0) {
                    count = depthFirst(index, 0, count);
                }
            }
        }
        // Any object still unnumbered starts its own walk with parent 0, so by the end every
        // object has exactly one number from 1 to n.
        for (int i = 0; i < n; i++) {
            if (number[i] < 0) {
                rootChild[i] = true;
                count = depthFirst(i, 0, count);
            }
        }
        semi = new int[n + 1];
        ancestor = new int[n + 1];
        label = new int[n + 1];
        dom = new int[n + 1];
        int[] bucketHead = new int[n + 1];
        int[] bucketNext = new int[n + 1];
        Arrays.fill(bucketHead, -1);
        Arrays.fill(ancestor, -1);
        // ancestor -1 means a vertex is not yet linked into the forest that eval searches.
        for (int v = 0; v <= n; v++) {
            semi[v] = v;
            label[v] = v;
        }
        // Reverse preorder: every vertex numbered above w has already been linked when w is
        // processed.
        for (int w = n; w > 0; w--) {
            int object = vertex[w];
            if (rootChild[object]) {
                semi[w] = 0;
            }
            LongIterator sources = snapshot.getRawStream(object, true);
            while (sources.hasNext()) {
                int source = (int)sources.next();
                // ROOT_REF and other negative sources, and class objects, count as the virtual
                // root 0, whose semi is 0, so such an edge sets semi[w] to 0.
                int v = source < 0 || classObject[source] ? 0 : number[source];
                int u = v == 0 ? 0 : eval(v);
                if (semi[u] < semi[w]) {
                    semi[w] = semi[u];
                }
            }
            // w is pushed onto the bucket list of its semidominator; its dominator is decided once
            // the walk reaches that vertex's tree child.
            bucketNext[w] = bucketHead[semi[w]];
            bucketHead[semi[w]] = w;
            ancestor[w] = parent[w];
            // Every vertex waiting on parent[w] gets either parent[w] as its dominator or,
            // deferred, the vertex eval found, which is fixed in the next loop.
            for (int v = bucketHead[parent[w]]; v != -1; v = bucketNext[v]) {
                int u = eval(v);
                dom[v] = semi[u] < semi[v] ? u : parent[w];
            }
            bucketHead[parent[w]] = -1;
        }
        // Preorder guarantees dom[w] < w, so dom[dom[w]] is already final when it is read.
        for (int w = 1; w <= n; w++) {
            if (dom[w] != semi[w]) {
                dom[w] = dom[dom[w]];
            }
        }
        int[] dominators = new int[n];
        long[] retained = new long[n + 1];
        // Reverse preorder finishes every dominated vertex before its dominator, since dom[w] < w,
        // so retained[w] already holds its children's totals; retained[0] ends with the total of
        // all objects.
        for (int w = n; w > 0; w--) {
            int object = vertex[w];
            // Objects dominated only by the virtual root get -1.
            dominators[object] = dom[w] == 0 ? -1 : vertex[dom[w]];
            retained[w] += sizes != null ? sizes[object] : snapshot.getEntry(object).getSize();
            retained[dom[w]] += retained[w];
            snapshot.setObjectSize(object, retained[w]);
        }
        DominatorTree tree = new DominatorTree(dominators);
        // Without an analysis directory the tree lives only in memory.
        if (snapshot.getAnalysisDir() != null) {
            tree.save(new File(snapshot.getAnalysisDir(), DominatorTree.FILE_NAME));
        }
        return tree;
    }

    /**
     * Numbers the objects reachable from start in depth-first preorder, without recursion.
     */
    private int depthFirst(int start, int startParent, int count) throws IOException {
        // Explicit stack of node, successor list and next position, doubled when full, so deep
        // object chains cannot overflow the call stack.
        int[] nodes = new int[64];
        int[][] successors = new int[64][];
        int[] positions = new int[64];
        int top = 0;
        number[start] = count;
        vertex[count] = start;
        parent[count++] = startParent;
        nodes[top] = start;
        // Class objects get no successors, so a walk stops at them; their targets were already
        // queued as roots.
        successors[top] = classObject[start] ? new int[0] : successorsOf(start);
        positions[top++] = 0;
        while (top > 0) {
            int frame = top - 1;
            if (positions[frame] == successors[frame].length) {
                // Drops the finished list so it can be collected while the walk continues.
                successors[frame] = null;
                top--;
                continue;
            }
            int next = successors[frame][positions[frame]++];
            // Out-of-range targets and objects already numbered are skipped.
            if (next >= 0 && next < n && number[next] < 0) {
                number[next] = count;
                vertex[count] = next;
                // The parent is stored by preorder number, as all the builder arrays expect.
                parent[count++] = number[nodes[frame]];
                if (top == nodes.length) {
                    nodes = Arrays.copyOf(nodes, top * 2);
                    successors = Arrays.copyOf(successors, top * 2);
                    positions = Arrays.copyOf(positions, top * 2);
                }
                nodes[top] = next;
                successors[top] = classObject[next] ? new int[0] : successorsOf(next);
                positions[top++] = 0;
            }
        }
        return count;
    }

    private int[] successorsOf(int object) throws IOException {
        // A one-element holder lets the anonymous visitor grow the array; duplicate and negative
        // indices are kept here and filtered by the range check in depthFirst.
        final int[][] list = new int[][] {new int[8]};
        final int[] size = new int[1];
        snapshot.forEachReference(object, new EntryVisitor() {
            @Override
            public boolean accept(RawRecord record) {
                return true;
            }

            @Override
            public void visit(int valueIndex, int field, boolean isClassRef) {
                if (size[0] == list[0].length) {
                    list[0] = Arrays.copyOf(list[0], size[0] * 2);
                }
                list[0][size[0]++] = valueIndex;
            }
        });
        return Arrays.copyOf(list[0], size[0]);
    }

    /**
     * Returns v itself while v is a forest root, otherwise the vertex of smallest semidominator on
     * its path, taken from the compressed label.
     */
    private int eval(int v) {
        if (ancestor[v] == -1) {
            return v;
        }
        compress(v);
        return label[v];
    }

    /**
     * Iterative compression: the path is gathered up to the vertex just below the forest root,
     * then handled from the top down, so each vertex takes the better label of its
     * already-compressed ancestor and points at that ancestor's ancestor; for a chain v, a, b, r,
     * both v and a end up pointing at r.
     */
    private void compress(int v) {
        int[] path = new int[16];
        int length = 0;
        while (ancestor[ancestor[v]] != -1) {
            if (length == path.length) {
                path = Arrays.copyOf(path, length * 2);
            }
            path[length++] = v;
            v = ancestor[v];
        }
        while (length > 0) {
            int w = path[--length];
            int a = ancestor[w];
            if (semi[label[a]] < semi[label[w]]) {
                label[w] = label[a];
            }
            ancestor[w] = ancestor[a];
        }
    }
}
