/*
 * Base view for reference tables hosted by a ReferencesView context; subclasses supply the
 * direction, row type, cumulated and tree flags, and the child request. Top-level rows arrive
 * through setRootRow and are cached per heap object. Expandable rows get a PlaceholderRow child,
 * and expanding one queues a ChildLoader on a single background thread. The loader sends a
 * ReferenceMessage, waits on a latch for an ObjectPath, calls appendRefs, waits for a
 * ChildrenResult, then replaces the placeholder on the Swing event thread. Selection changes pass
 * through setSelection, which decides whether SnapshotAction's requests are enabled; the tree
 * exports as XML of its expanded rows.
 */
package com.zendeno.frontend.heapwalker.references4;

import com.guikit.swing.components.toolbar.ToolbarBuilder;
import com.guikit.swing.components.tree.RowSelectionModel;
import com.guikit.swing.components.tree.SetTreeTable;
import com.jidesoft.grid.ExpandableRow;
import com.jidesoft.grid.Row;
import com.jidesoft.grid.TreeTableModel;
import com.zendeno.core.util.Latch;
import com.zendeno.core.heap.HeapObject;
import com.zendeno.core.model.InstanceDataItem;
import com.zendeno.core.model.ReferenceKind;
import com.zendeno.core.comm.event.ComEventObserver;
import com.zendeno.core.comm.event.CommEvent;
import com.zendeno.core.comm.event.EventInfo;
import com.zendeno.core.comm.event.ResponseListener;
import com.zendeno.core.comm.data.ChildrenResult;
import com.zendeno.core.comm.data.ObjectPath;
import com.zendeno.core.comm.responses.Response;
import com.zendeno.core.comm.commands.ReferenceDirection;
import com.zendeno.core.comm.commands.ReferenceMessage;
import com.zendeno.frontend.ProfilingSessionManager;
import com.zendeno.frontend.ViewSettings;
import com.zendeno.frontend.profile.ProfileModel;
import com.zendeno.frontend.settings.sections.ViewSection.HelpTopic;
import com.zendeno.frontend.framework.views.SummaryRow;
import com.zendeno.frontend.ui.table.ExportSupport.ExportOptions;
import com.zendeno.frontend.ui.table.ExportSupport.ExportOptionsAll;
import com.zendeno.frontend.ui.table.ExportSupport.ExportOptionsExtended;
import com.zendeno.frontend.ui.table.tree.ModelBase;
import com.zendeno.frontend.ui.table.tree.RowModel;
import com.zendeno.frontend.ui.table.tree.TreeTable;
import com.zendeno.frontend.heapwalker.HeapDocument;
import com.zendeno.frontend.heapwalker.view.HeapWalkerView;
import com.zendeno.frontend.heapwalker.view.ObjectSetInfo;
import com.zendeno.frontend.views.heapwalker.heap.HeapTreeView;
import com.zendeno.frontend.heap.view.ReferencesView;
import com.zendeno.frontend.heapwalker.references.AbstractReferencePanel;
import com.zendeno.frontend.heapwalker.references.ReferenceViewControls;
import com.zendeno.frontend.graph.retained.ShowBytecodeAction;
import com.zendeno.frontend.graph.retained.ShowSourceAction;
import com.zendeno.frontend.results.CumulatedReferencesResult;
import com.zendeno.frontend.treestate.ReferencesState;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public abstract class ReferenceView extends HeapTreeView<ReferenceTableModel> implements ReferenceViewControls
{
    /**
     * Id of the snapshot for which the root rows were loaded, -1 if none.
     */
    private int selectedRowId = -1;

    /**
     * Set only by setSelection and null until then. getTotalSize, allLeaves, containsInstances and
     * filterObjects iterate it, so they need it to be non-null.
     */
    private HeapObject[] selectedObjects;

    /**
     * Used by createSnapshotRequest and createReferenceRequest, both of which dereference it.
     */
    private ReferenceRow selectedRow;

    private ReferencesView context;

    /**
     * Created lazily on the first expansion as a single-thread executor, so loaders run one at a
     * time in queue order. onClose shuts it down and clears it, so a later expansion creates a new
     * one.
     */
    private Executor executor;

    /**
     * Cache of created rows, keyed by heap object. Only top-level rows are looked up and
     * stored. Weak keys let an entry go once its object is no longer
     * referenced elsewhere.
     */
    private WeakHashMap<Object, ReferenceRow> rowCache = new WeakHashMap<Object, ReferenceRow>();

    /**
     * Returned by getRefreshAction; its actionPerformed builds and sends the reference and
     * snapshot requests.
     */
    private SnapshotAction refreshAction;

    private ShowSourceAction selectAction;

    private ShowBytecodeAction followAction;

    /**
     * Volatile because the loader sets and clears it on the executor thread while cancelLoading
     * reads it from another thread. It is non-null only while a loader's run is in progress.
     */
    private volatile ChildLoader currentLoader;

    public ReferenceView(ReferencesView context, HeapDocument model)
    {
        super(context, model, false);
        this.context = context;
        initComponents();
        setTableName("treeTable");
    }

    protected abstract ReferenceRow createReferenceRow(Object object, RowModel table);

    @Override
    protected boolean isFilterable()
    {
        return true;
    }

    /**
     * Enables the requests only when there is a selection with positive total size and, in
     * cumulated views, at least one expandable object. For example, a cumulated view with two
     * non-expandable objects of sizes 16 and 24 gives a total of 40 but allLeaves is true, so the
     * result is false.
     */
    public boolean setSelection(HeapObject[] selection, ReferenceRow row)
    {
        selectedObjects = selection;
        selectedRow = row;
        return selectedObjects != null && getTotalSize() > 0 && (!isCumulated() || !allLeaves());
    }

    public long getTotalSize()
    {
        // Summed as a long; a null selection throws here, but setSelection checks for null before
        // calling this.
        long sum = 0;
        for (HeapObject object : selectedObjects) sum += object.getSize();
        return sum;
    }

    public boolean allLeaves()
    {
        // An empty selection counts as all leaves.
        for (HeapObject o : selectedObjects)
        {
            if (o.getKind().isExpandable()) return false;
        }
        return true;
    }

    /**
     * Indicates whether instances are contained in the selection.
     *
     * @return <code>true</code> if instances are contained, <code>false</code>
     * if this is not the case
     */
    public boolean containsInstances()
    {
        for (HeapObject ho : selectedObjects)
        {
            if (ho.getKind() == ReferenceKind.INSTANCES) return true;
        }
        return false;
    }

    public ReferencesView getContext()
    {
        return context;
    }

    /**
     * Return the currently selected heap objects whose incoming or outgoing
     * references are displayed.
     *
     * @return objects
     */
    public HeapObject[] getSelectedObjects()
    {
        return selectedObjects;
    }

    public ShowSourceAction getSelectAction()
    {
        return selectAction;
    }

    public ShowBytecodeAction getFollowAction()
    {
        return followAction;
    }

    public abstract void refreshRoot();

    protected abstract ReferenceDirection getDirection();

    public abstract boolean isCumulated();

    public abstract boolean isTreeView();

    protected abstract void appendRefs(ObjectPath path, ComEventObserver listener, ProfilingSessionManager manager, boolean condensed);

    @Override
    protected boolean isAccepted(ExportOptions options)
    {
        // Read as (super accepts and not extended) or all-options. ExportOptionsAll is accepted
        // even when the superclass rejects it; extended options are rejected unless they are also
        // ExportOptionsAll.
        return super.isAccepted(options) && !(options instanceof ExportOptionsExtended) || options instanceof ExportOptionsAll;
    }

    @Override
    protected void writeDocument(PrintWriter writer) throws IOException
    {
        Document doc = new Document(buildDocument());

        XMLOutputter outputter = new XMLOutputter(Format.getPrettyFormat());
        outputter.output(doc, writer);
    }

    private Element buildDocument()
    {
        Element rootElement = new Element("referenceTree");

        setRootAttributes(rootElement);
        // The table's model must be a TreeTableModel whose root is an ExpandableRow.
        appendRows(rootElement, (ExpandableRow)((TreeTableModel)getTable().getModel()).getRoot());
        return rootElement;
    }

    protected void setRootAttributes(Element element)
    {
        element.setAttribute("direction", getDirection().getAttributeValue());
    }

    /**
     * Appends an element for each reference row below the given row, descending
     * into expanded rows only.
     */
    private void appendRows(Element element, ExpandableRow row)
    {
        for (Object child : row.getChildren())
        {
            // Skips non-reference children such as the PlaceholderRow under unloaded rows.
            if (!(child instanceof ReferenceRow)) continue;
            ReferenceRow rk = (ReferenceRow)child;
            HeapObject ho = (HeapObject)rk.getObject();

            // Each row element is named after the direction value, the same value the root element
            // carries as its direction attribute.
            Element childElement = new Element(getDirection().getAttributeValue());
            // Insertion order is kept so attributes are written in the order HeapObject adds them.
            Map<String, String> attributes = new LinkedHashMap<String, String>();

            ViewSettings settings = getHeapWalker().getViewSettings();
            ho.addAttributes(attributes, settings.getNameFormat(), settings.getPrecision());

            for (Map.Entry<String,String> entry : attributes.entrySet()) childElement.setAttribute(entry.getKey(), entry.getValue());

            element.addContent(childElement);

            // Collapsed rows are exported without their children, even if those children were
            // already loaded.
            if (rk.isExpanded()) appendRows(childElement, rk);
        }
    }

    @Override
    public boolean updateSelection(Object[] selection)
    {
        TreeTable treeTable = getTable();
        // The row is taken from the table's selected row rather than from the selection array.
        Row row = treeTable.getRowAt(treeTable.getSelectedRow());
        boolean enabled, actionsEnabled;
        if (row instanceof ReferenceRow)
        {
            // determine data for action enablement
            ReferenceRow rk = (ReferenceRow)row;
            enabled = setSelection((HeapObject[])selection, rk);
            // The context state is applied after the new selection is stored, so the context sees
            // the updated selection.
            context.applyState(context.getDocument().getCurrentState());

            // actions are only enabled if the selected row points to a
            // referencable object
            actionsEnabled = ((HeapObject)rk.getObject()).getKind().isReferencable();
        }
        else
        {
            // no action must be enabled if no reference row is selected
            actionsEnabled = enabled = false;
        }

        selectAction.setEnabled(actionsEnabled);
        followAction.setEnabled(actionsEnabled);

        return enabled;
    }

    @Override
    protected void addButtons(ToolbarBuilder builder)
    {
        super.addButtons(builder);

        builder.add(selectAction, ToolbarBuilder.VIEW_GROUP);
        builder.add(followAction, ToolbarBuilder.VIEW_GROUP);
        builder.addSeparator(ToolbarBuilder.VIEW_GROUP);
    }

    @Override
    protected void createActions()
    {
        super.createActions();
        refreshAction = new SnapshotAction();
        selectAction = new ShowSourceAction(context, this);
        followAction = new ShowBytecodeAction(context, this);
    }

    @Override
    protected void configureTree()
    {
        super.configureTree();

        TreeTable treeTable = getTable();
        // Rows are selected through a RowSelectionModel, and double-click is turned off.
        treeTable.setSelectionModel(new RowSelectionModel(treeTable));
        treeTable.setDoubleClickEnabled(false);
    }

    @Override
    protected void addExpansionListener()
    {
        super.addExpansionListener();
        getTable().addTreeExpansionListener(new TreeExpansionListener()
        {
            @Override
            public void treeExpanded(TreeExpansionEvent event)
            {
                // Expansion alone triggers loading; the last path component must be a
                // ReferenceRow.
                loadChildrenIfNeeded((ReferenceRow)event.getPath().getLastPathComponent());
            }

            @Override
            public void treeCollapsed(TreeExpansionEvent event)
            {
            }
        });
    }

    private void loadChildrenIfNeeded(ReferenceRow parentRow)
    {
        // is this a row which needs to be loaded?
        if (parentRow.getChildrenCount() != 1 || !(parentRow.getChildAt(0) instanceof PlaceholderRow)) return;

        // ensure that the row is only loaded once at a time
        if (parentRow.isLoading()) return;

        parentRow.setLoading(true);

        // A single thread keeps expansions in order; each loader blocks that thread while it waits
        // for its replies.
        if (executor == null) executor = Executors.newSingleThreadExecutor();
        executor.execute(new ChildLoader(parentRow));
    }

    @Override
    protected ModelBase<ReferenceTableModel> createTableModel(ReferenceTableModel doc)
    {
        return new ReferenceRowModel(doc);
    }

    @Override
    protected Row createRow(Object object, RowModel model)
    {
        ReferenceRow row = null;
        // Top-level rows are recognised by the model being the tree model's own row model. They
        // are reused from the cache after refreshRow instead of being rebuilt. Rows built from a
        // ChildLoader's fresh model never touch the cache.
        if (model == getTreeModel().getRowModel())
        {
            // only use the row cache for top level rows
            row = rowCache.get(object);
            if (row != null) refreshRow(row);
        }

        if (row == null)
        {
            row = createReferenceRow(object, model);
            // The placeholder gives an expandable row its expander and marks it unloaded;
            // non-expandable rows stay childless.
            if (((HeapObject)object).getKind().isExpandable()) row.addChild(new PlaceholderRow(context));
            if (model == getTreeModel().getRowModel()) rowCache.put(object, row);
        }

        return row;
    }

    @Override
    protected Object[] newArray(int size)
    {
        // Arrays of HeapObject, matching the casts applied elsewhere in this class.
        return new HeapObject[size];
    }

    @Override
    protected ReferenceTableModel createModel()
    {
        return new ReferenceTableModel(this);
    }

    @Override
    protected ReferenceTableModel createFreshModel()
    {
        // A new model each time; ChildLoader populates one per expansion to build child rows.
        return new ReferenceTableModel(this);
    }

    @Override
    public HelpTopic getHelpTopic()
    {
        return getProfile().getHelp().getTopic();
    }

    @Override
    protected boolean isAutoScroll()
    {
        return true;
    }

    @Override
    protected String getTitle()
    {
        return "References";
    }

    protected HeapWalkerView getHeapWalker()
    {
        return getWindow().getDocument().getHeapWalkerView();
    }

    /**
     * With a result, records the snapshot id the roots belong to, so onDataChanged does not reload
     * for the same snapshot. It then hands the children over as pending data and enables the
     * context actions. With null, the id becomes -1, so the next onDataChanged reloads, and the
     * actions are disabled.
     */
    public synchronized void setRootRow(ChildrenResult result)
    {
        setTableName("treeTable");
        clearSelection();
        if (result != null)
        {
            selectedRowId = currentRowId();
            setPendingData(result.getChildren(), -1);
            context.setActionsEnabled(true);
            context.updateButtonState(false);
        }
        else
        {
            selectedRowId = -1;
            context.setActionsEnabled(false);
        }
    }

    @Override
    protected void onViewsAdded(List<SummaryRow> list)
    {
        getWindow().addSummary(list);
        super.onViewsAdded(list);
    }

    @Override
    protected synchronized boolean exportFile(PrintWriter pw, File file)
    {
        // The table content is written first, then the window's selection steps go to the same
        // writer; true is returned whatever the superclass reports.
        super.exportFile(pw, file);
        getWindow().writeSelectionSteps(pw, file);
        return true;
    }

    public ObjectSetInfo createSnapshotRequest(Boolean cumulated)
    {
        // The sources are the objects of every row in the parent set of the selected row's
        // SetTreeTable. Each of those rows must be a ReferenceRow. When there is no parent set,
        // the sources stay null.
        SetTreeTable sett = SetTreeTable.forRow(selectedRow);
        SetTreeTable set = sett.getParent();
        HeapObject[] sources = null;
        if (set != null)
        {
            ExpandableRow[] rows = set.getRows();
            sources = new HeapObject[rows.length];
            for (int i = 0; i < rows.length; i++) sources[i] = (HeapObject)((ReferenceRow)rows[i]).getObject();
        }

        // The one override decides both which objects are sent and the cumulated flag of the
        // result.
        return new CumulatedReferencesResult(getDirection(), sources, filterObjects(cumulated), resolveCumulated(cumulated), context.getDocument().getHeapWalkerView());
    }

    public ReferenceMessage createReferenceRequest(Boolean condensed)
    {
        int sourceId;
        // Child rows use the id of the path they were loaded from; top-level rows have no path and
        // use the current snapshot id.
        ObjectPath refPath = selectedRow.getResultRef();
        if (refPath == null)
        {
            sourceId = defaultRowId();
        }
        else
        {
            sourceId = refPath.getId();
        }

        return new ReferenceMessage(sourceId, getDirection(), Arrays.asList(filterObjects(condensed)), resolveCumulated(condensed));
    }

    private int defaultRowId()
    {
        HeapWalkerView hw = getWindow().getDocument().getHeapWalkerView();
        // Returns the same value as currentRowId: the current snapshot's id.
        return hw.getCurrentSnapshot().getId();
    }

    private int currentRowId()
    {
        HeapWalkerView hw = getWindow().getDocument().getHeapWalkerView();
        return hw.getCurrentSnapshot().getId();
    }

    /**
     * Returns the selected objects; in cumulated mode only the expandable ones.
     */
    private HeapObject[] filterObjects(Boolean condensed)
    {
        // For example, with the selection [A expandable, B not expandable] and cumulated resolved
        // true, the result is [A]; when not cumulated, it is a copy of the whole selection.
        boolean cumulated = resolveCumulated(condensed);
        List<HeapObject> objectList = new ArrayList<HeapObject>(Arrays.asList(selectedObjects));
        if (cumulated)
        {
            for (Iterator<HeapObject> it = objectList.iterator(); it.hasNext();)
            {
                if (!it.next().getKind().isExpandable()) it.remove();
            }
        }

        return objectList.toArray(new HeapObject[objectList.size()]);
    }

    private boolean resolveCumulated(Boolean condensed)
    {
        // Null falls back to the view's own cumulated flag; TRUE or FALSE overrides it for this
        // call.
        return condensed != null ? condensed : isCumulated();
    }

    @Override
    public void onRefresh(boolean viewActivated)
    {
        clearSelection();
        // updateSelection is called with null and its result sets the context button state.
        // selectedRowId is then reset, so the next onDataChanged reloads the root.
        context.updateButtonState(updateSelection(null));
        selectedRowId = -1;

        // The selection is refreshed only when the view is being activated.
        if (viewActivated) refreshSelection();
    }

    @Override
    public void onSelectionChanged(ReferencesState options)
    {
        selectReferences(options.getSelection());
    }

    @Override
    public void onFollowRequested(ReferencesState options)
    {
        followReferences(options.getSelection());
    }

    @Override
    public void onDataChanged()
    {
        // Reloads only when the current snapshot differs from the one the roots were loaded for.
        // Actions stay disabled until setRootRow enables them again.
        if (selectedRowId != currentRowId())
        {
            context.setActionsEnabled(false);
            refreshRoot();
        }
    }

    @Override
    public void onStateChanged(boolean collectStacks)
    {
    }

    @Override
    public void onReset()
    {
    }

    @Override
    public SnapshotAction getRefreshAction()
    {
        return refreshAction;
    }

    @Override
    public void addPopupItems(JPopupMenu menu)
    {

    }

    @Override
    public JComponent getComponent()
    {
        return this;
    }

    @Override
    public void setModel(ProfileModel model)
    {
        super.setModel(model);
        // State is reset before the pending data is cleared.
        resetState();

        setPendingData(null, -1);
    }

    @Override
    public void onVisibilityChanged(boolean visible)
    {

    }

    @Override
    public InstanceDataItem getSelectedReference()
    {
        TreeTable treeTable = getTable();
        // Returns null when no reference row is selected.
        Row selected = treeTable.getRowAt(treeTable.getSelectedRow());
        if (!(selected instanceof ReferenceRow)) return null;
        ReferenceRow row = (ReferenceRow)selected;
        // Converted with the profile's name format only.
        return ((HeapObject)row.getObject()).toInstanceData(getProfile().getSettings().getNameFormat());
    }

    @Override
    public void addHeader(Box box)
    {
    }

    @Override
    public void addFooter(Box box)
    {
    }

    @Override
    public void cancelLoading()
    {
        // Copying the volatile field to a local makes the null check and the cancel act on the
        // same loader. Cancel releases the loader's latch, so it carries on with whatever result
        // holds. If no reply has arrived, the result is null, no children are applied, and the
        // placeholder stays for a retry.
        ChildLoader loader = currentLoader;
        if (loader != null) loader.cancel();
    }

    @Override
    public void onClose()
    {
        // Clearing the field makes the next expansion create a fresh executor.
        if (executor instanceof ExecutorService) ((ExecutorService)executor).shutdown();
        executor = null;
    }
    
    public AbstractReferencePanel getExtraPanel()
    {
        // No extra panel at this level.
        return null;
    }    

    protected class SnapshotAction extends AbstractAction
    {
        /**
         * One-shot override of the cumulated mode, <code>null</code> for the view's default.
         */
        private Boolean cumulated = null;

        @Override
        public void actionPerformed(ActionEvent actionEvent)
        {
            // Does nothing until setSelection has stored a selection.
            if (getSelectedObjects() == null) return;

            // Both requests are built with the same override before it is cleared.
            context.onRequest(createReferenceRequest(cumulated), createSnapshotRequest(cumulated));
            // always restore the default mode
            cumulated = null;
        }

        /**
         * Applies only to the next actionPerformed.
         */
        public void setCumulated(Boolean cumulated)
        {
            this.cumulated = cumulated;
        }
    }

    /**
     * Loads the children of a row in the background.
     */
    private class ChildLoader implements Runnable, ComEventObserver, ResponseListener
    {
        /**
         * Replaced before each request. onEvent or cancel counts it down, and the executor thread
         * waits on it.
         */
        private Latch latch;
        
        private ReferenceRow parentRow;
        
        private ObjectPath requestRef;

        /**
         * Written by onEvent and read once awaitLatch returns. It holds the ObjectPath after the
         * first request and the ChildrenResult after the second.
         */
        private Response result;
        
        /**
         * Stays null unless the expansion reply is a ChildrenResult; the event-thread callback
         * branches on it.
         */
        private ArrayList<HeapObject> pendingObjects;

        private ChildLoader(ReferenceRow collectionRow)
        {
            parentRow = collectionRow;
        }

        @Override
        public void onEvent(CommEvent event)
        {
            // Stores the reply and releases the thread blocked in awaitLatch.
            result = event.getPayload();
            latch.countDown();
        }
        
        public void cancel()
        {
            latch.countDown();
        }
        
        @Override
        public void received(EventInfo info)
        {
            // Progress and status events are passed on to the window.
            getWindow().handleEvent(info);
        }

        @Override
        public void run()
        {
            // Publishing itself first lets cancelLoading reach this loader while it is blocked on
            // a request.
            currentLoader = this;
            getWindow().scheduleProgress();
            ProfilingSessionManager manager = getContext().getDocument().getHeapWalkerView().getProfile().getSessionManager();
            sendRequest(manager);
            // The expansion is sent only if the first request produced a path; a cancelled first
            // request leaves it null.
            if (requestRef != null) sendExpansion(manager);

            getWindow().hideProgress();
            currentLoader = null;
            // Row changes are made on the Swing event thread through invokeLater.
            SwingUtilities.invokeLater(new Runnable()
            {
                @Override
                public void run()
                {
                    if (pendingObjects != null)
                    {
                        applyChildren();
                    }
                    else
                    {
                        // With no children, the loading flag is cleared and the placeholder stays,
                        // so a later expansion retries. expandRow is then called with false for
                        // the parent's current row index.
                        parentRow.setLoading(false);
                        TreeTable treeTable = getTable();
                        treeTable.expandRow(treeTable.getRowIndex(parentRow), false);
                    }
                }
            });
        }

        /**
         * Sends the initial request for the expansion.
         * 
         * @param manager
         */
        private void sendRequest(ProfilingSessionManager manager)
        {
            HeapObject object = (HeapObject)parentRow.getObject();
            int sourceId;
            // A top-level row uses the current snapshot id as the source; a child row uses the id
            // of the path it came from.
            if (parentRow.getResultRef() == null)
            {
                sourceId = currentRowId();
            }
            else
            {
                sourceId = parentRow.getResultRef().getId();
            }

            // Only this row's object is requested, with the view's tree flag.
            ReferenceMessage request = new ReferenceMessage(sourceId, getDirection(), Arrays.asList(object), isTreeView());
            // The latch exists before the request is sent, so a fast reply counts down this latch
            // and not an old or missing one.
            newLatch();

            manager.createDatasetAndListen(request, this);

            // Blocks the executor thread until the reply arrives or cancel is called.
            awaitLatch();
            requestRef = (ObjectPath)result;
        }

        /**
         * Requests the children for the path returned by the initial request.
         */
        private void sendExpansion(ProfilingSessionManager manager)
        {
            // Cleared so that, if cancel releases the latch before the reply, the ChildrenResult
            // check sees null instead of the first request's path.
            result = null;
            newLatch();

            // The view's own cumulated flag is passed as the condensed argument.
            appendRefs(requestRef, this, manager, isCumulated());

            awaitLatch();
            if (result instanceof ChildrenResult) pendingObjects = ((ChildrenResult)result).getChildren();
        }
        
        private void applyChildren()
        {
            // The objects are first placed in a fresh table model, and rows are then created in
            // that model's order.
            RowModel model = populateModel(pendingObjects);

            int size = model.getRowCount();
            List<ReferenceRow> rows = new ArrayList<ReferenceRow>(size);
            for (int i = 0; i < size; i++)
            {
                // Because the fresh model is not the tree's row model, these rows bypass the
                // cache; expandable ones get a placeholder.
                ReferenceRow row = (ReferenceRow)createRow(model.getObjectAt(i), model);
                // Each child records the path it came from, so its own expansion uses that path's
                // id as the source.
                row.setResultRef(requestRef);
                // A child that repeats an object already in the parent's set loses its
                // placeholder, so it cannot be expanded further.
                if (row.hasChildren() && hasMatchingRow(row)) row.removeAllChildren();
                rows.add(row);
            }

            // Replaces the placeholder with the new rows.
            getTreeModel().setChildren(parentRow, rows);
        }
        
        /**
         * Checks if the object of the row matches an object on the path of the
         * parent row. If this is the case, the new row is not expanded further.
         *
         * @param row
         * @return <code>true</code> if an object matches, <code>false</code> if not
         */
        private boolean hasMatchingRow(ReferenceRow row)
        {
            // Every row in the parent's SetTreeTable is compared, and each must be a ReferenceRow.
            ExpandableRow[] array = SetTreeTable.forRow(parentRow).getRows();
            for (ExpandableRow r : array)
            {
                ReferenceRow rr = (ReferenceRow)r;
                if (rr.matchesRow(row))
                {
                    // mark the row so that it is shown with its alternate icon
                    row.setLoaded(true);
                    return true;
                }
            }

            return false;
        }

        private RowModel populateModel(ArrayList<HeapObject> objects)
        {
            ReferenceTableModel rowModel = createFreshModel();
            // The outer view's populateModel fills the fresh model.
            ReferenceView.this.populateModel(rowModel, objects);
            return rowModel;
        }

        /**
         * Sets the latch to serialize activities.
         */
        private void newLatch()
        {
            // A count of one means a single reply or cancel releases the waiting thread.
            latch = new Latch(1);
        }

        /**
         * Waits for the event to arrive.
         */
        private void awaitLatch()
        {
            try
            {
                latch.await();
            }
            catch (InterruptedException e)
            {
                // On interrupt the stack trace is printed and the caller carries on with whatever
                // result holds, possibly null.
                e.printStackTrace();
            }
        }
    }
}
