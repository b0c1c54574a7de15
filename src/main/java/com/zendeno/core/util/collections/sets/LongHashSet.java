/*
 * Stores longs directly in a power-of-two table with linear probing and doubles the table when it
 * is more than three quarters full. The iterator walks slots in table order, not in insertion
 * order.
 */
package com.zendeno.core.util.collections.sets;

import com.zendeno.core.util.collections.LongIterator;

/**
 * Open addressing set of longs. Long.MIN_VALUE marks a free slot and cannot be stored.
 */
public class LongHashSet implements LongSet {
    private static final long FREE = Long.MIN_VALUE;

    private long[] slots;
    private int size;

    public LongHashSet(int capacity) {
        // Rounds up to a power of two of at least 16, so capacity 100 gives 128 and a bit mask can
        // replace modulo.
        int n = 16;
        while (n < capacity) {
            n <<= 1;
        }
        slots = newSlots(n);
    }

    private static long[] newSlots(int n) {
        long[] result = new long[n];
        java.util.Arrays.fill(result, FREE);
        return result;
    }

    private int slot(long[] table, long value) {
        int mask = table.length - 1;
        // Folds the high half into the low half, multiplies and masks to get a start slot, then
        // probes forward with wraparound to the value or to the first free slot.
        int i = (int)((value ^ (value >>> 32)) * 0x9E3779B9) & mask;
        while (table[i] != FREE && table[i] != value) {
            i = (i + 1) & mask;
        }
        return i;
    }

    @Override
    public boolean add(long value) {
        int i = slot(slots, value);
        if (slots[i] == value) {
            return false;
        }
        slots[i] = value;
        // Grows on the 13th add to 16 slots (52 > 48) and reinserts every stored value, because
        // slot positions depend on the table length.
        if (++size * 4 > slots.length * 3) {
            long[] old = slots;
            slots = newSlots(old.length * 2);
            for (long v : old) {
                if (v != FREE) {
                    slots[slot(slots, v)] = v;
                }
            }
        }
        return true;
    }

    @Override
    public boolean contains(long value) {
        return slots[slot(slots, value)] == value;
    }

    @Override
    public int size() {
        return size;
    }

    @Override
    public LongIterator iterator() {
        return new LongIterator() {
            private int i = advance(0);

            private int advance(int from) {
                while (from < slots.length && slots[from] == FREE) {
                    from++;
                }
                return from;
            }

            @Override
            public boolean hasNext() {
                return i < slots.length;
            }

            @Override
            public long next() {
                long value = slots[i];
                i = advance(i + 1);
                return value;
            }
        };
    }
}
