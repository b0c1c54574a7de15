/*
 * Supplies the fixed traits of the cumulated incoming variant of ReferenceView: its direction,
 * preference and view keys, its node model and row classes, and the asynchronous request that
 * fetches child rows through the session manager. It adds two actions that rerun the inherited
 * refresh action with the cumulated flag set to true or false. Root rows come from the current
 * object set when it already holds them; otherwise refreshRoot sends a request to the heap walker.
 * showSelection does not read its event and only raises onDataChanged.
 */
package com.zendeno.frontend.heapwalker.references4;

import com.zendeno.core.comm.commands.ReferenceDirection;
import com.zendeno.core.comm.data.ChildrenResult;
import com.zendeno.core.comm.data.ObjectPath;
import com.zendeno.core.comm.data.ReferencesResult;
import com.zendeno.core.comm.event.ComEventObserver;
import com.zendeno.frontend.ProfilingSessionManager;
import com.zendeno.frontend.heap.view.ReferencesView;
import com.zendeno.frontend.heapwalker.HeapDocument;
import com.zendeno.frontend.heapwalker.view.HeapWalkerView;
import com.zendeno.frontend.ui.table.tree.NodeModel;
import com.zendeno.frontend.ui.table.tree.RowModel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Incoming references of the current object set, cumulated by the class and field of the
 * referring objects. Its rows are IncomingNodeRenderer instances.
 */
public class CumulatedReferencesView extends ReferenceView
{
    /**
     * Preference key for this view's settings; getViewKey returns the shorter VIEW_KEY instead.
     */
    private static final String PREFERENCE_KEY = "zendeno.views.heapwalker.references.cumulatedIn";

    private static final String VIEW_KEY = "cumulatedIn";

    private Action referenceHoldersAction;

    private Action referencedObjectsAction;

    public CumulatedReferencesView(ReferencesView context, HeapDocument treeModel)
    {
        super(context, treeModel);
        setName("Cumulated incoming references");
    }

    @Override
    protected void createActions()
    {
        // The inherited actions are set up first, then the two snapshot actions, which differ only
        // in the flag: TRUE for reference holders, FALSE for referenced objects.
        super.createActions();
        referenceHoldersAction = createSnapshotAction("Use Selected Reference Holders", Boolean.TRUE);
        referencedObjectsAction = createSnapshotAction("Use Selected Referenced Objects", Boolean.FALSE);
    }

    /**
     * The snapshot action, run once with the given cumulated mode.
     */
    private Action createSnapshotAction(String name, final Boolean cumulated)
    {
        return new AbstractAction(name) {
            public void actionPerformed(ActionEvent e)
            {
                // The flag is set before the refresh runs, so that run uses the chosen mode.
                getRefreshAction().setCumulated(cumulated);
                getRefreshAction().actionPerformed(e);
            }
        };
    }

    public Action getReferenceHoldersAction()
    {
        return referenceHoldersAction;
    }

    public Action getReferencedObjectsAction()
    {
        return referencedObjectsAction;
    }

    /**
     * A references answer for the object set: the root rows are loaded if they are not yet.
     */
    public void showSelection(ReferencesResult event)
    {
        // Only the data-changed notification is raised; the event's contents are not used here.
        onDataChanged();
    }

    @Override
    public String getPreferenceKey()
    {
        return PREFERENCE_KEY;
    }

    /**
     * The roots come with the object set when it has them; otherwise they are asked for and
     * arrive through the references view.
     */
    @Override
    public void refreshRoot()
    {
        HeapWalkerView heapWalker = getHeapWalker();
        ChildrenResult root = heapWalker.getCurrentObjectSet().getIncomingRoot();
        // A stored root is used at once, with no request sent.
        if (root != null)
            setRootRow(root);
        else
            heapWalker.requestOutgoingRefs(heapWalker.getCurrentSnapshot(), false);
    }

    @Override
    protected ReferenceDirection getDirection()
    {
        return ReferenceDirection.INCOMING;
    }

    @Override
    public boolean isCumulated()
    {
        // isCumulated and isTreeView return fixed values for this view.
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
        // The node model is given this view.
        return new ReferenceTypeNode(this);
    }

    @Override
    protected void appendRefs(ObjectPath path, ComEventObserver listener, ProfilingSessionManager manager, boolean condensed)
    {
        // The condensed flag is passed straight to the manager, and the answer goes to the given
        // listener.
        manager.requestCumulIncomingAsync(path, listener, condensed);
    }

    @Override
    public String getViewKey()
    {
        return VIEW_KEY;
    }

    @Override
    public boolean isExtended()
    {
        return true;
    }

    @Override
    protected ReferenceRow createReferenceRow(Object object, RowModel table)
    {
        return new IncomingNodeRenderer(object, table);
    }
}
