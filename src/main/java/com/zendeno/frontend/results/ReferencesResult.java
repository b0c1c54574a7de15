/*
 * Concrete reference chain result with an empty prefix, so that a single reference is described by
 * its capitalized direction text, and with the kind "references".
 */
package com.zendeno.frontend.results;

import com.zendeno.frontend.heapwalker.references.ObjectViewType;
import com.zendeno.frontend.heapwalker.references.ReferenceSelection;
import com.zendeno.frontend.heapwalker.view.HeapWalkerView;

import java.util.List;

public class ReferencesResult extends ReferenceChainResult {
    public ReferencesResult(List<ReferenceSelection> references, HeapWalkerView view, ObjectViewType viewType) {
        super(references, view, viewType);
    }

    protected String getPrefix() {
        return "";
    }

    public String getKind() {
        return "references";
    }
}
