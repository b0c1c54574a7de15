/*
 * Supplies the outgoing, cumulated, non-tree form of ReferenceView. It fixes the direction, view
 * key and preference key, and creates OutgoingReferencesNode rows and a ReferenceNode toolbar
 * node. Once ReferenceView's ChildLoader has an ObjectPath back from its first request, it calls
 * appendRefs, which this class sends as an asynchronous cumulated-outgoing request; the condensed
 * flag is not used here. Root rows come from the heap walker's current object set.
 */
package com.zendeno.frontend.heapwalker.references4;

import com.zendeno.core.comm.commands.ReferenceDirection;
import com.zendeno.core.comm.data.ChildrenResult;
import com.zendeno.core.comm.data.ObjectPath;
import com.zendeno.core.comm.event.ComEventObserver;
import com.zendeno.frontend.ProfilingSessionManager;
import com.zendeno.frontend.ui.table.tree.NodeModel;
import com.zendeno.frontend.ui.table.tree.RowModel;
import com.zendeno.frontend.heapwalker.HeapDocument;
import com.zendeno.frontend.heap.view.ReferencesView;

/**
 * Outgoing references view that is cumulated but not a tree view. Its rows are
 * OutgoingReferencesNode instances.
 */
public class CumulatedOutView extends ReferenceView
{
    /**
     * Returned by getPreferenceKey.
     */
    private static final String PREFERENCE_KEY = "zendeno.views.heapwalker.references.cumulatedOut";

    /**
     * Returned by getViewKey.
     */
    private static final String VIEW_KEY = "cumulatedOut";

    public CumulatedOutView(ReferencesView context, HeapDocument treeModel)
    {
        super(context, treeModel);
        setName("Cumulated outgoing references");
    }

    @Override
    public String getPreferenceKey()
    {
        return PREFERENCE_KEY;
    }

    @Override
    public void refreshRoot()
    {
        // The root rows come from the heap walker's current object set, which asks for them once.
        ChildrenResult root = getHeapWalker().getCurrentObjectSet().getRoot();
        // When the object set has no root yet, retained sizes are requested for the current
        // snapshot. setRootRow is still called with null, which disables the context actions and
        // sets selectedRowId to -1. A later onDataChanged then sees a mismatch with the snapshot
        // id and calls refreshRoot again.
        if (root == null)
            getHeapWalker().requestRetainedSizes(getHeapWalker().getCurrentSnapshot());
        setRootRow(root);
    }

    @Override
    protected ReferenceDirection getDirection()
    {
        return ReferenceDirection.OUTGOING;
    }

    @Override
    public boolean isCumulated()
    {
        // With true, filterObjects and setSelection follow the rules for cumulated views.
        return true;
    }

    @Override
    public boolean isTreeView()
    {
        return false;
    }

    @Override
    protected NodeModel createNodeModel()
    {
        // The node adds the context's action to the toolbar's node group.
        return new ReferenceNode(this);
    }

    @Override
    protected void appendRefs(ObjectPath path, ComEventObserver listener, ProfilingSessionManager manager, boolean condensed)
    {
        // The listener is the ChildLoader, whose onEvent stores the reply payload; only a
        // ChildrenResult payload becomes child rows.
        manager.requestCumulOutgoingAsync(path, listener);
    }

    @Override
    public String getViewKey()
    {
        return VIEW_KEY;
    }

    @Override
    public boolean isExtended()
    {
        return false;
    }

    @Override
    protected ReferenceRow createReferenceRow(Object object, RowModel table)
    {
        return new OutgoingReferencesNode(object, table);
    }
}
