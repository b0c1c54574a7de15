/*
 * Array-backed list of longs that doubles when full; removal shifts later items left, and
 * iteration reads the live array and size.
 */
package com.zendeno.core.util.collections.buffers;

import com.zendeno.core.util.collections.LongIterator;

/**
 * Growable list of longs, used as a stack or an append-only list.
 */
public class IdBuffer {
    private long[] values;
    private int size;

    public IdBuffer(int capacity) {
        // At least four slots, so the doubling in push never starts from zero.
        values = new long[Math.max(capacity, 4)];
    }

    public void push(long value) {
        if (size == values.length) {
            values = java.util.Arrays.copyOf(values, size * 2);
        }
        values[size++] = value;
    }

    public long removeAt(int index) {
        long value = values[index];
        // Shifts later items down one place, at a cost proportional to the number of items after
        // index.
        System.arraycopy(values, index + 1, values, index, size - index - 1);
        size--;
        return value;
    }

    public long get(int index) {
        return values[index];
    }

    public int size() {
        return size;
    }

    public boolean isEmpty() {
        return size == 0;
    }

    /**
     * The iterator reads size and values live, so pushes made during iteration are seen.
     */
    public LongIterator iterator() {
        return new LongIterator() {
            private int i;

            @Override
            public boolean hasNext() {
                return i < size;
            }

            @Override
            public long next() {
                return values[i++];
            }
        };
    }
}
