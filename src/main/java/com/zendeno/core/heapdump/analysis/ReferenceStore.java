/*
 * Holds the incoming-reference index of every object, either loaded from incoming.dat or built
 * from the edges passed to addRef. finish packs each edge into a long key, sorts the keys, drops
 * duplicates and filtered sources, and lays the sources out by target with an offsets array.
 * referencesOf, countReferences and save read that layout, so on a fresh build they need finish to
 * have run first. classRefs marks each edge that came from an instance's class slot, first by
 * insertion order and after finish by packed position.
 */
package com.zendeno.core.heapdump.analysis;

import com.zendeno.core.heapdump.AbstractHeapSnapshot;
import com.zendeno.core.util.collections.LongIterator;
import com.zendeno.core.util.collections.sets.LongSet;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.BitSet;

/**
 * The incoming references of every object. While the analysis is built, addRef collects the
 * edges (ROOT_REF as source for GC roots); finish groups them by target, without duplicates and
 * without sources in the filter. A saved store (incoming.dat) is loaded when the analysis is
 * reused.
 */
public class ReferenceStore {
    private static final String FILE_NAME = "incoming.dat";

    private final AbstractHeapSnapshot snapshot;
    /**
     * Edge arrays start at 1024 entries and double when full.
     */
    private int[] sources = new int[1024];
    private int[] targets = new int[1024];
    private final BitSet classRefs = new BitSet();
    private int edgeCount;
    private LongSet filter;
    private int[] offsets;

    public ReferenceStore(AbstractHeapSnapshot snapshot) throws IOException {
        this.snapshot = snapshot;
        File dir = snapshot.getAnalysisDir();
        if (dir != null && new File(dir, FILE_NAME).isFile()) {
            load(new File(dir, FILE_NAME));
        }
    }

    public void addRef(long source, long target, boolean cls) {
        if (edgeCount == sources.length) {
            sources = Arrays.copyOf(sources, edgeCount * 2);
            targets = Arrays.copyOf(targets, edgeCount * 2);
        }
        if (cls) {
            classRefs.set(edgeCount);
        }
        sources[edgeCount] = (int)source;
        targets[edgeCount++] = (int)target;
    }

    /**
     * References from these object indices are dropped by finish.
     */
    public void setFilter(LongSet filter) {
        this.filter = filter;
    }

    public void finish() {
        int objectCount = snapshot.getObjectCount();
        long[] keys = new long[edgeCount];
        int n = 0;
        for (int i = 0; i < edgeCount; i++) {
            if (filter == null || !filter.contains(sources[i])) {
                // target in the high half, source in the low half, the class flag as lowest bit
                keys[n++] = ((long)targets[i] << 32) | (((sources[i] + 2L) << 1) | (classRefs.get(i) ? 1 : 0));
            }
        }
        Arrays.sort(keys, 0, n);
        offsets = new int[objectCount + 1];
        sources = new int[n];
        classRefs.clear();
        int count = 0;
        long last = -1;
        for (int i = 0; i < n; i++) {
            // Comparing without the flag bit drops repeated target-source pairs; the unflagged
            // copy sorts first and is the one kept.
            if (i > 0 && keys[i] >>> 1 == last >>> 1) {
                continue;
            }
            last = keys[i];
            int target = (int)(keys[i] >>> 32);
            // Counted per target here and turned into start offsets by the prefix sums below.
            offsets[target + 1]++;
            // Reverses the packing: a low half of 11 shifts to 5 and gives source 3.
            sources[count] = (int)((keys[i] & 0xffffffffL) >>> 1) - 2;
            if ((keys[i] & 1) != 0) {
                classRefs.set(count);
            }
            count++;
        }
        for (int i = 0; i < objectCount; i++) {
            offsets[i + 1] += offsets[i];
        }
        // Trimmed to the unique edges; targets is not needed once offsets exist.
        sources = Arrays.copyOf(sources, count);
        targets = null;
        edgeCount = count;
    }

    /**
     * The sources of the references to the object; without cumulative, references to a class
     * object from its instances' class slots are left out.
     */
    public LongIterator referencesOf(long objectIndex, final boolean cumulative) {
        // objectIndex must lie in [0, objectCount).
        final int end = offsets[(int)objectIndex + 1];
        return new LongIterator() {
            private int i = skip(offsets[(int)objectIndex]);

            private int skip(int from) {
                // Without cumulative, class-slot entries are skipped both at the start and after
                // each next, so hasNext never sees one.
                while (!cumulative && from < end && classRefs.get(from)) {
                    from++;
                }
                return from;
            }

            @Override
            public boolean hasNext() {
                return i < end;
            }

            @Override
            public long next() {
                long source = sources[i];
                i = skip(i + 1);
                return source;
            }
        };
    }

    /**
     * Counts every stored entry, class-slot references included, whatever referencesOf would skip.
     */
    public int countReferences(long objectIndex) {
        return offsets[(int)objectIndex + 1] - offsets[(int)objectIndex];
    }

    public void save() throws IOException {
        File dir = snapshot.getAnalysisDir();
        if (dir == null) {
            return;
        }
        DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(new File(dir, FILE_NAME))));
        try {
            out.writeInt(offsets.length);
            for (int offset : offsets) {
                out.writeInt(offset);
            }
            out.writeInt(edgeCount);
            for (int i = 0; i < edgeCount; i++) {
                // Class references are written as -3 - source, so source 0 becomes -3 and source 4
                // becomes -7; load turns any value of -3 or below back the same way.
                out.writeInt(classRefs.get(i) ? -3 - sources[i] : sources[i]);
            }
        } finally {
            out.close();
        }
    }

    private void load(File file) throws IOException {
        DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
        try {
            offsets = new int[in.readInt()];
            for (int i = 0; i < offsets.length; i++) {
                offsets[i] = in.readInt();
            }
            edgeCount = in.readInt();
            sources = new int[edgeCount];
            for (int i = 0; i < edgeCount; i++) {
                int source = in.readInt();
                if (source <= -3) {
                    classRefs.set(i);
                    source = -3 - source;
                }
                sources[i] = source;
            }
            targets = null;
        } finally {
            in.close();
        }
    }

    /**
     * Any lookup after close throws NullPointerException.
     */
    public void close() {
        sources = null;
        offsets = null;
    }
}
