package com.zendeno.core.util.collections.sets;

import java.util.BitSet;

/**
 * Object indices are small and dense, so a bit set holds them. Negative indices are never held.
 */
public class IndexHashSet implements IndexSet {
    private final BitSet bits = new BitSet();

    @Override
    public boolean add(int index) {
        if (index < 0 || bits.get(index)) {
            return false;
        }
        bits.set(index);
        return true;
    }

    @Override
    public boolean contains(int index) {
        return index >= 0 && bits.get(index);
    }
}
