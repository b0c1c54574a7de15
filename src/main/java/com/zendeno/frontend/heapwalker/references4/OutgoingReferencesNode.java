package com.zendeno.frontend.heapwalker.references4;

import com.zendeno.frontend.IconLoader;
import com.zendeno.frontend.ui.table.tree.RowModel;

import javax.swing.Icon;

/**
 * Row of the cumulated outgoing references.
 */
public class OutgoingReferencesNode extends ReferenceRow
{
    /**
     * Shown for a row that refers back to an object of its ancestors.
     */
    private static final Icon equivalentAncestorIcon = IconLoader.getIcon("outgoing_equivalent_ancestor_16.png");
    private static final Icon defaultIcon = IconLoader.getIcon("outgoing_default_16.png");

    public OutgoingReferencesNode(Object object, RowModel model)
    {
        super(object, model);
    }

    @Override
    protected Icon getExpandedIcon() { return defaultIcon; }

    @Override
    protected Icon getCollapsedIcon() { return equivalentAncestorIcon; }
}
