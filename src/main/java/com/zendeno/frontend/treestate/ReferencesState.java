package com.zendeno.frontend.treestate;

import com.zendeno.frontend.heapwalker.view.HeapViewState;

import java.util.ArrayList;
import java.util.List;

/**
 * The state of the references view: the mode, the tree selection of the reference trees and the
 * selected rows of the cumulated tables.
 */
public class ReferencesState extends HeapViewState {
    private int modeIndex;
    private final TreeSelectionState reference = new TreeSelectionState();
    private final List<Object> selection = new ArrayList<Object>();

    public int getModeIndex() {
        return modeIndex;
    }

    public void setModeIndex(int modeIndex) {
        this.modeIndex = modeIndex;
    }

    public TreeSelectionState getReference() {
        return reference;
    }

    public List<Object> getSelection() {
        return selection;
    }
}
