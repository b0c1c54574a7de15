package com.zendeno.core.util.memory;

import java.util.ArrayList;

/**
 * A list that refuses to grow past its limit: the add that would exceed it throws.
 */
public class LimitedSet<E> extends ArrayList<E> {
    private final int limit;

    public LimitedSet(int limit) {
        this.limit = limit;
    }

    @Override
    public boolean add(E e) {
        if (limit > 0 && size() >= limit) {
            throw new LimitExceededException();
        }
        return super.add(e);
    }

    public static class LimitExceededException extends RuntimeException {
    }
}
