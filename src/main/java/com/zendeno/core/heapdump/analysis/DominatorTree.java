/*
 * Keeps each object's immediate dominator and derives, by counting sort, a compact index of the
 * objects each one dominates. A tree is either loaded from dominator.dat in the analysis directory
 * or built from an array by DominatorTreeBuilder, which then writes it with save. The file holds
 * the array length followed by one int per object, so only the dominator array is stored and the
 * child index is rebuilt on every load.
 */
package com.zendeno.core.heapdump.analysis;

import com.zendeno.core.heapdump.AbstractHeapSnapshot;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The immediate dominator of every object (-1 for the objects only the GC roots dominate), with
 * the children of each object, kept in dominator.dat of the analysis.
 */
public class DominatorTree {
    static final String FILE_NAME = "dominator.dat";

    private int[] dominators;
    private int[] childOffsets;
    private int[] children;

    public DominatorTree(AbstractHeapSnapshot snapshot) throws IOException {
        // The file must already exist; its layout is the one save writes.
        DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(new File(snapshot.getAnalysisDir(), FILE_NAME))));
        try {
            int[] loaded = new int[in.readInt()];
            for (int i = 0; i < loaded.length; i++) {
                loaded[i] = in.readInt();
            }
            init(loaded);
        } finally {
            in.close();
        }
    }

    DominatorTree(int[] dominators) {
        init(dominators);
    }

    private void init(int[] dominators) {
        this.dominators = dominators;
        // After the counting and prefix sums, the children of object i sit in
        // children[childOffsets[i]] up to childOffsets[i+1]; for dominators {-1,0,0,1} the offsets
        // become {0,2,3,3,3} and children becomes {1,2,3}, so object 0 dominates 1 and 2, and
        // object 1 dominates 3.
        childOffsets = new int[dominators.length + 1];
        for (int dominator : dominators) {
            if (dominator >= 0) {
                childOffsets[dominator + 1]++;
            }
        }
        for (int i = 0; i < dominators.length; i++) {
            childOffsets[i + 1] += childOffsets[i];
        }
        children = new int[childOffsets[dominators.length]];
        // Filling advances a copy, so childOffsets keeps the start offsets, and each parent's
        // children come out in ascending index order.
        int[] fill = childOffsets.clone();
        for (int i = 0; i < dominators.length; i++) {
            if (dominators[i] >= 0) {
                children[fill[dominators[i]]++] = i;
            }
        }
    }

    void save(File file) throws IOException {
        DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
        try {
            out.writeInt(dominators.length);
            for (int dominator : dominators) {
                out.writeInt(dominator);
            }
        } finally {
            out.close();
        }
    }

    public int[] dominatedIds(int objectIndex) {
        // A copy, so callers cannot alter the shared children array.
        int[] result = new int[childOffsets[objectIndex + 1] - childOffsets[objectIndex]];
        System.arraycopy(children, childOffsets[objectIndex], result, 0, result.length);
        return result;
    }

    public int getDominator(int objectIndex) {
        return dominators[objectIndex];
    }

    /**
     * Any lookup after close throws NullPointerException.
     */
    public void close() {
        dominators = null;
        childOffsets = null;
        children = null;
    }
}
