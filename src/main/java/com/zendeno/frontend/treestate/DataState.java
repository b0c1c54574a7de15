package com.zendeno.frontend.treestate;

import com.zendeno.frontend.heapwalker.view.HeapViewState;

/**
 * The state of the data view: also the entry of its instance combo.
 */
public class DataState extends HeapViewState {
    private int comboIndex;

    public int getComboIndex() {
        return comboIndex;
    }

    public void setComboIndex(int comboIndex) {
        this.comboIndex = comboIndex;
    }
}
