/*
 * A reference-chain result for the objects that the selected objects keep alive. It only fixes the
 * heading prefix and the kind string, and leaves construction and everything else to the
 * superclass.
 */
package com.zendeno.frontend.views.heapwalker.results;

import com.zendeno.frontend.heapwalker.references.ObjectViewType;
import com.zendeno.frontend.heapwalker.references.ReferenceSelection;
import com.zendeno.frontend.heapwalker.view.HeapWalkerView;
import com.zendeno.frontend.results.ReferenceChainResult;

import java.util.List;

/**
 * The objects that selected objects keep alive.
 */
public class RetainedItemsResult extends ReferenceChainResult {

    public RetainedItemsResult(List<ReferenceSelection> references, HeapWalkerView view, ObjectViewType viewType) {
        super(references, view, viewType);
    }

    protected String getPrefix() {
        return "Retained objects of ";
    }

    /**
     * Identifies this kind of result, as "collectionMembers" does for the members result.
     */
    public String getKind() {
        return "retainedItems";
    }
}
