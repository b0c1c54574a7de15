package com.zendeno.frontend.heapwalker.view;

/**
 * What a heap walker view keeps of itself in the browsing history: the index of the selected
 * row.
 */
public class HeapViewState {
    private int index;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
