package com.zendeno.frontend.heapwalker.view.state;

import com.zendeno.frontend.heapwalker.view.HeapViewState;

/**
 * The state of the classes view: also the scope it groups by.
 */
public class HeapTreeState extends HeapViewState {
    private int scopeIndex;

    public int getScopeIndex() {
        return scopeIndex;
    }

    public void setScopeIndex(int scopeIndex) {
        this.scopeIndex = scopeIndex;
    }
}
