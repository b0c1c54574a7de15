/*
 * A reference-chain result that lists the members of a selected collection, optionally together
 * with map keys, and records that choice when it is saved. The constructor passes everything to
 * the superclass. The includeKeys flag then controls two things: the heading prefix and the saved
 * XML attribute.
 */
package com.zendeno.frontend.views.heapwalker.results;

import com.zendeno.frontend.heapwalker.references.ObjectViewType;
import com.zendeno.frontend.heapwalker.references.ReferenceSelection;
import com.zendeno.frontend.heapwalker.view.HeapWalkerView;
import com.zendeno.frontend.results.ReferenceChainResult;

import java.util.List;

import org.jdom.Element;

/**
 * The elements of a selected collection, for maps with or without their keys.
 */
public class CollectionMembersResult extends ReferenceChainResult {
    /**
     * False until setIncludeKeys is called, so a new result reads as members only.
     */
    private boolean includeKeys;

    public CollectionMembersResult(List<ReferenceSelection> references, HeapWalkerView view, ObjectViewType viewType) {
        super(references, view, viewType);
    }

    public void setIncludeKeys(boolean includeKeys) {
        this.includeKeys = includeKeys;
    }

    /**
     * The flag picks the prefix. With keys it is "Members and keys of the collection of ",
     * otherwise "Members of the collection of ".
     */
    protected String getPrefix() {
        return includeKeys ? "Members and keys of the collection of " : "Members of the collection of ";
    }

    public String getKind() {
        return "collectionMembers";
    }

    /**
     * The superclass attributes are written first, then "includeKeys" is added as the text "true"
     * or "false".
     */
    protected void writeAttributes(Element element) {
        super.writeAttributes(element);
        element.setAttribute("includeKeys", Boolean.toString(includeKeys));
    }
}
