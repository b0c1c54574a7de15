/*
 * Connects a reference view to the profiling session. Each fetch method holds lock, registers the
 * panel once as a listener, sends a request through the selection handler and waits in await. When
 * the answer arrives through onEvent, handleMessage hands it to the view hooks, removes it from
 * pending and wakes the waiter. The current selection is a list of object-reference pairs: its
 * distinct object ids feed the query actions, while copy and export write the pairs themselves.
 * Every hook is a chain of overridable defaults, and updateActions reads the capability chains to
 * enable the actions.
 */
package com.zendeno.frontend.heapwalker.references;

import com.welneria.obf.graph.base.Item;
import com.zendeno.core.comm.data.ReferencesResult;
import com.zendeno.core.comm.event.ComEventObserver;
import com.zendeno.core.comm.event.CommEvent;
import com.zendeno.core.comm.responses.Response;
import com.zendeno.core.heap.ReferenceChain;
import com.zendeno.core.heap.ReferenceInfo;
import com.zendeno.core.heap.Session;
import com.zendeno.frontend.ProfilingSessionManager;
import com.zendeno.frontend.actions.InstanceQueryAction;
import com.zendeno.frontend.graph.retained.CollectionMembersAction;
import com.zendeno.frontend.graph.retained.RetainedItemsView;
import com.zendeno.frontend.graph.retained.ShowObjectIdsAction;
import com.zendeno.frontend.graph.retained.UseRetainedItemsAction;
import com.zendeno.frontend.graph.retained.UseSelectedCollectionAction;
import com.zendeno.frontend.heapwalker.actions.HeapViewAction;
import com.zendeno.frontend.heapwalker.references2.ReferenceFilter;
import com.zendeno.frontend.heapwalker.selection.SelectionStepsPanel;
import com.zendeno.frontend.heapwalker.view.HeapWalkerView;
import com.zendeno.frontend.ui.graph.panel.GraphPanelBase;

import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

/**
 * The object list behind a reference view: it fetches references and paths to GC roots for the
 * objects the view shows, keeps what the user selected and offers the actions that use it.
 * Subclasses answer the hooks under the names their view uses; the base reads each hook under one
 * name and passes it on to the others.
 */
public abstract class ObjectListPanel implements ReferenceFilter, ComEventObserver
{
    /**
     * The monitor that guards pending, and the one fetch calls wait on; handleMessage notifies on
     * it. It is protected, so subclasses can synchronize on the same object.
     */
    protected final Object lock = new Object();

    private SelectionStepsPanel stepsPanel;
    /**
     * Maps each open request id to the object it was made for. An entry stays until its answer is
     * handled or the waiting thread is interrupted.
     */
    private Map<Integer, Session> pending = new HashMap<Integer, Session>();
    /**
     * The pairs last handed in; describeSelection, and so copy and export, read them.
     */
    private List<ObjectReferencePair> selection = new ArrayList<ObjectReferencePair>();
    /**
     * Null until prepareSelection runs; reset and onReset set it back to null.
     */
    private List<ReferenceSelection> preparedSelection;
    private boolean objectIdsVisible;
    private boolean registered;
    /**
     * The number of distinct non-null objects in the last selection, which enables or disables the
     * actions.
     */
    private int selectedCount;

    private InstanceQueryAction defaultAction;
    private RetainedItemsView retainedAction;
    private CollectionMembersAction collectionAction;
    private ShowObjectIdsAction showObjectIdsAction;
    private Action copyAction;
    private Action exportAction;
    private Action expandAction;
    private Action collapseAction;
    private Action refreshAction;
    private Action resetAction;
    /**
     * The checkbox from the latest getSettingsMenu call.
     */
    private JCheckBoxMenuItem limitItem;

    protected ObjectListPanel(SelectionStepsPanel stepsPanel, ReferenceViewComponent view)
    {
        this.stepsPanel = stepsPanel;
        defaultAction = new InstanceQueryAction(this);
        defaultAction.putValue(Action.NAME, "Use Selected Objects");
        retainedAction = new RetainedItemsView(this);
        collectionAction = new CollectionMembersAction(this);
        collectionAction.setIncludeKeys(true);
        showObjectIdsAction = new ShowObjectIdsAction(this);
        copyAction = new AbstractAction("Copy") {
            public void actionPerformed(ActionEvent e)
            {
                Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(describeSelection()), null);
            }
        };
        exportAction = new AbstractAction("Export...") {
            public void actionPerformed(ActionEvent e)
            {
                export();
            }
        };
        expandAction = new AbstractAction("Expand All") {
            public void actionPerformed(ActionEvent e)
            {
                expandAll(true);
            }
        };
        collapseAction = new AbstractAction("Collapse All") {
            public void actionPerformed(ActionEvent e)
            {
                expandAll(false);
            }
        };
        refreshAction = new AbstractAction("Refresh") {
            public void actionPerformed(ActionEvent e)
            {
                // The subclass's requestRefresh runs first, then rebuildCurrent, which by default
                // passes on to refresh.
                requestRefresh();
                rebuildCurrent();
            }
        };
        resetAction = new AbstractAction("Reset") {
            public void actionPerformed(ActionEvent e)
            {
                onReset();
            }
        };
        // the capability hooks read the subclass, which is built after this constructor
        SwingUtilities.invokeLater(new Runnable() {
            public void run()
            {
                updateActions();
            }
        });
    }

    // the hooks, each read under the first name and passed on along its chain

    public ObjectViewType getViewType()
    {
        // The chain runs getViewType, then getTreeType, then getType, which returns null. With
        // null, only incoming fetching is enabled and an export is titled "References".
        return getTreeType();
    }

    public ObjectViewType getTreeType()
    {
        return getType();
    }

    public ObjectViewType getType()
    {
        return null;
    }

    /**
     * This method does not end a chain of its own; it feeds back into the getViewType chain.
     */
    public ObjectViewType getResultSettings()
    {
        return getViewType();
    }

    /**
     * The chain runs getVisibleNodes, then getSelections, then getItems, which returns a new empty
     * list; prepareSelection reads it.
     */
    public List<ReferenceSelection> getVisibleNodes()
    {
        return getSelections();
    }

    public List<ReferenceSelection> getSelections()
    {
        return getItems();
    }

    public List<ReferenceSelection> getItems()
    {
        return new ArrayList<ReferenceSelection>();
    }

    /**
     * The chain runs canRefresh, then isLimitEnabled, then isFiltered, which returns false. It
     * decides both whether Refresh is enabled and the starting state of the settings checkbox.
     */
    protected boolean canRefresh()
    {
        return isLimitEnabled();
    }

    protected boolean isLimitEnabled()
    {
        return isFiltered();
    }

    protected boolean isFiltered()
    {
        return false;
    }

    /**
     * The settings checkbox enters this setter chain at setGrouping, and by default it ends in the
     * empty setFiltered.
     */
    public void setGrouping(boolean grouping)
    {
        setLimitEnabled(grouping);
    }

    public void setLimitEnabled(boolean enabled)
    {
        setFiltered(enabled);
    }

    public void setFiltered(boolean filtered)
    {
    }

    /**
     * The chain runs supportsSelection, then isCompactView, then isExpandable, which returns
     * false; if both ends stay false, Expand All and Collapse All stay disabled.
     */
    protected boolean supportsSelection()
    {
        return isCompactView();
    }

    protected boolean isCompactView()
    {
        return isExpandable();
    }

    protected boolean isExpandable()
    {
        return false;
    }

    /**
     * The chain runs supportsFiltering, then hasRootFilter, then isSortable, which returns false;
     * refreshFilter only relabels when it is true.
     */
    protected boolean supportsFiltering()
    {
        return hasRootFilter();
    }

    protected boolean hasRootFilter()
    {
        return isSortable();
    }

    protected boolean isSortable()
    {
        return false;
    }

    /**
     * This passes to the onEvent overload that takes a ReferenceChain, which is a different method
     * from onEvent(CommEvent) below.
     */
    protected void handleGroup(ReferenceChain group, Session object)
    {
        onEvent(group, object);
    }

    protected void handleReference(ReferenceInfo reference, Session object)
    {
        onItem(reference, object);
    }

    protected void handleReferences(Collection<ReferenceInfo> references, Session object)
    {
        onItems(references, object);
    }

    protected void onEvent(ReferenceChain group, Session object)
    {
    }

    protected void onItem(ReferenceInfo reference, Session object)
    {
    }

    /**
     * Each reference goes to onItem with the same object, so a subclass that overrides only onItem
     * still receives a whole batch. An empty collection does nothing.
     */
    protected void onItems(Collection<ReferenceInfo> references, Session object)
    {
        for (ReferenceInfo reference : references)
            onItem(reference, object);
    }

    /**
     * Called by the Refresh action and after selectObject has released the lock.
     */
    protected void rebuildCurrent()
    {
        refresh();
    }

    protected void refresh()
    {
    }

    protected void onShow()
    {
    }

    /**
     * Called when the settings that the labels depend on changed.
     */
    protected void refreshComponents()
    {
    }

    public void requestRefresh()
    {
    }

    public JComponent getCurrentComponent()
    {
        return null;
    }

    // accessors

    public SelectionStepsPanel getSelectionStepsPanel()
    {
        return stepsPanel;
    }

    public SelectionStepsPanel getSelectionPanel()
    {
        return stepsPanel;
    }

    /**
     * getView and getSession both return this same view.
     */
    public HeapWalkerView getHeapWalkerView()
    {
        return stepsPanel.getOwner().getHeapWalker();
    }

    public HeapWalkerView getView()
    {
        return getHeapWalkerView();
    }

    public HeapWalkerView getSession()
    {
        return getHeapWalkerView();
    }

    private ProfilingSessionManager getManager()
    {
        return stepsPanel.getSelectionHandler();
    }

    // fetching

    public boolean isIncomingEnabled()
    {
        // Worked through: GRAPH enables both directions, TREE_INCOMING and BIGGEST_OBJECTS enable
        // incoming only, TREE_OUTGOING enables outgoing only, and null enables incoming only.
        return getViewType() != ObjectViewType.TREE_OUTGOING;
    }

    public boolean isOutgoingEnabled()
    {
        return getViewType() == ObjectViewType.GRAPH || getViewType() == ObjectViewType.TREE_OUTGOING;
    }

    /**
     * Asks for the objects that refer to the object and waits until they have been handed on. A
     * limit of 0 fetches all of them.
     */
    public void fetchIncoming(Session object, int limit)
    {
        // The lock is held from before the request is sent. An answer that arrives early therefore
        // blocks in handleMessage until await has put the id into pending and released the lock
        // inside wait.
        synchronized (lock)
        {
            register();
            await(getManager().requestSingleItemReferences(object.getId(), limit), object);
        }
    }

    /**
     * Asks for the objects the object refers to; each is handed on with its reference.
     */
    public void fetchOutgoing(Session object, int limit)
    {
        synchronized (lock)
        {
            register();
            // This is the same request as requestResults, but with no id set.
            await(getManager().requestSingleItemReferencesFiltered(object.getId(), null, limit), object);
        }
    }

    public void expandIncoming(Session object, int limit)
    {
        fetchIncoming(object, limit);
    }

    public void expandOutgoing(Session object, int limit)
    {
        fetchOutgoing(object, limit);
    }

    /**
     * Expands a tree node in the direction of the tree.
     */
    public void expandNode(Session object, int limit)
    {
        // For GRAPH both directions are enabled, and incoming is chosen.
        if (isIncomingEnabled())
            fetchIncoming(object, limit);
        else
            fetchOutgoing(object, limit);
    }

    /**
     * Asks for the shortest paths from the object to GC roots, weak references excluded, and
     * shows them.
     */
    public void selectObject(Session object)
    {
        synchronized (lock)
        {
            register();
            await(getManager().requestPathToRoot(Long.valueOf(object.getId()), 1, true, true), object);
        }
        // This runs after the lock is released, once handleGroup has received the chain.
        rebuildCurrent();
    }

    public int findIncomingIndex(Session object)
    {
        return limitIncoming(object);
    }

    public int findOutgoingIndex(Session object)
    {
        return limitOutgoing(object);
    }

    /**
     * findIncomingIndex and findOutgoingIndex pass these through; both default to 0.
     */
    public int limitIncoming(Session object)
    {
        return 0;
    }

    public int limitOutgoing(Session object)
    {
        return 0;
    }

    /**
     * Every caller holds lock, so the flag is read and set under it. Later calls add no second
     * listener.
     */
    private void register()
    {
        if (!registered)
        {
            getManager().addListener(ReferencesResult.class, this);
            getManager().addListener(ReferenceChain.class, this);
            registered = true;
        }
    }

    /**
     * The caller must hold lock. wait releases it so that handleMessage can enter. The loop checks
     * this request's id again after every notifyAll, because one wake-up may be for a different
     * request. On interrupt, the entry is removed, which ends the loop and makes a late answer be
     * ignored, and the interrupt flag is set again.
     */
    private void await(int requestId, Session object)
    {
        pending.put(Integer.valueOf(requestId), object);
        while (pending.containsKey(Integer.valueOf(requestId)))
        {
            try
            {
                lock.wait();
            }
            catch (InterruptedException e)
            {
                pending.remove(Integer.valueOf(requestId));
                Thread.currentThread().interrupt();
            }
        }
    }

    public void onEvent(CommEvent event)
    {
        handleMessage(event);
    }

    /**
     * Hands an answer to one of this panel's requests on to the view and wakes the waiting thread.
     * Outgoing references go one by one with the object each one leads to.
     */
    public void handleMessage(CommEvent event)
    {
        // The payload is read before taking the lock; only the pending lookup and the handling
        // need it.
        Response response = event.getPayload();
        synchronized (lock)
        {
            Session object = pending.get(Integer.valueOf(response.getRequestId()));
            // Answers whose id is not pending, such as requests sent elsewhere or ones whose
            // waiter was interrupted, are dropped without a notify.
            if (object == null)
                return;
            try
            {
                if (response instanceof ReferenceChain)
                {
                    handleGroup((ReferenceChain) response, object);
                }
                else if (response instanceof ReferencesResult && ((ReferencesResult) response).isOutgoing())
                {
                    // Each outgoing reference goes on with the object it leads to, not with the
                    // object the request was made for.
                    for (ReferenceInfo reference : ((ReferencesResult) response).getReferences())
                        handleReference(reference, reference.getObject());
                }
                else if (response instanceof ReferencesResult)
                {
                    handleReferences(((ReferencesResult) response).getReferences(), object);
                }
            }
            finally
            {
                // The entry is removed and waiters are woken even when a hook throws; otherwise
                // the fetching thread would keep waiting.
                pending.remove(Integer.valueOf(response.getRequestId()));
                lock.notifyAll();
            }
        }
    }

    // selection

    public void setSelection(List<ObjectReferencePair> pairs)
    {
        setSelectedReferences(pairs);
    }

    /**
     * The graph hands on one row for each of its nodes, in node order. The rows stay for the copy
     * and the export; the step actions take the object of the selected node.
     */
    public void setRows(List<ObjectReferencePair> rows)
    {
        // The current component must be a GraphPanelBase. If its nodes are [a, b, c] and b is
        // selected, the index is 1, so the actions get rows.subList(1, 2). With nothing selected,
        // the index is -1 and they get an empty list.
        GraphPanelBase<?> graph = (GraphPanelBase<?>) getCurrentComponent();
        int index = new ArrayList<Item>(graph.getNodes()).indexOf(graph.getSelectedItem());
        setSelectedReferences(index < 0 || index >= rows.size() ? new ArrayList<ObjectReferencePair>() : rows.subList(index, index + 1));
        // Set after setSelectedReferences, so copy and export see every row while the actions see
        // only the selected node's row.
        selection = rows;
    }

    /**
     * The selected objects become the input of the step actions.
     */
    public void setSelectedReferences(List<ObjectReferencePair> pairs)
    {
        selection = pairs;
        // The LinkedHashSet drops duplicate ids and keeps the order they were first seen. For
        // objects 5, 7, 5 and one null pair, the list is [5, 7] and the count is 2.
        Set<Long> ids = new LinkedHashSet<Long>();
        for (ObjectReferencePair pair : pairs)
        {
            if (pair.getObject() != null)
                ids.add(Long.valueOf(pair.getObject().getId()));
        }
        List<Long> list = new ArrayList<Long>(ids);
        selectedCount = list.size();
        defaultAction.setSelectedIds(list);
        retainedAction.setSelectedIds(list);
        collectionAction.setSelectedIds(list);
        updateActions();
    }

    /**
     * Takes the selected paths of the view for the result of the next step.
     */
    public void prepareSelection()
    {
        preparedSelection = getVisibleNodes();
    }

    public List<ReferenceSelection> getSelectedReferences()
    {
        return preparedSelection;
    }

    private void updateActions()
    {
        // A count of 2 enables the default and retained actions, but not the collection action,
        // which needs exactly one object.
        defaultAction.setEnabled(selectedCount > 0);
        retainedAction.setEnabled(selectedCount > 0);
        collectionAction.setEnabled(selectedCount == 1);
        // supportsSelection defaults to isCompactView, so the second test only matters when a
        // subclass overrides it. Collapse All always follows Expand All.
        expandAction.setEnabled(isCompactView() || supportsSelection());
        collapseAction.setEnabled(expandAction.isEnabled());
        refreshAction.setEnabled(canRefresh());
    }

    // state

    public boolean isShowingExtraInfo()
    {
        return objectIdsVisible;
    }

    public boolean isDetailed()
    {
        return objectIdsVisible;
    }

    public void setObjectIdsVisible(boolean visible)
    {
        objectIdsVisible = visible;
        refreshComponents();
    }

    public void refreshContent()
    {
        refreshComponents();
    }

    public void refreshFilter()
    {
        if (supportsFiltering())
            refreshComponents();
    }

    public void setShowing(boolean showing)
    {
    }

    public void setActive(boolean active)
    {
        setShowing(active);
        if (active)
            onShow();
    }

    public void activate()
    {
        setActive(true);
    }

    public void showContent()
    {
        onShow();
    }

    public void showCard()
    {
        onShow();
    }

    public void reset()
    {
        preparedSelection = null;
        setSelectedReferences(new ArrayList<ObjectReferencePair>());
    }

    /**
     * Forgets the selection taken for the next step; the shown references stay.
     */
    public void onReset()
    {
        preparedSelection = null;
    }

    public void clearState()
    {
        reset();
    }

    public void setMenuEnabled(boolean enabled)
    {
        // Copy and export follow the flag directly. Enabling recomputes the other actions from the
        // selection, while disabling switches off the five listed.
        copyAction.setEnabled(enabled);
        exportAction.setEnabled(enabled);
        if (enabled)
            updateActions();
        else
            for (Action action : new Action[] {defaultAction, retainedAction, collectionAction, expandAction, collapseAction})
                action.setEnabled(false);
    }

    public void updateStatus()
    {
        updateActions();
    }

    public void clear()
    {
        reset();
    }

    public void setRetainedSizeShown(boolean shown)
    {
        refreshComponents();
    }

    /**
     * Asks for the references from the object to the given objects and waits until each has been
     * handed on with the object it leads to. A limit of 0 fetches all of them.
     */
    public void requestResults(Session object, Set<Long> ids, int limit)
    {
        synchronized (lock)
        {
            register();
            await(getManager().requestSingleItemReferencesFiltered(object.getId(), ids, limit), object);
        }
    }

    // actions and menus

    public Action getDefaultAction()
    {
        return defaultAction;
    }

    public Action getToolbarAction()
    {
        return defaultAction;
    }

    public RetainedItemsView getRetainedAction()
    {
        return retainedAction;
    }

    public CollectionMembersAction getCollectionAction()
    {
        return collectionAction;
    }

    public ShowObjectIdsAction getShowObjectIds()
    {
        return showObjectIdsAction;
    }

    public Action getCopyItem()
    {
        return copyAction;
    }

    /**
     * Makes the selected objects the next object set and shows their references.
     */
    public Action getShowReferencesAction()
    {
        // Like getShowObjectAction, this builds a new action on each call that passes one of the
        // owner's actions to the steps panel as the next step.
        return createStepAction("Show References", stepsPanel.getOwner().getExportAction());
    }

    /**
     * Makes the selected objects the next object set and shows their data.
     */
    public Action getShowObjectAction()
    {
        return createStepAction("Show Object", stepsPanel.getOwner().getSnapshotAction());
    }

    private Action createStepAction(String name, final HeapViewAction next)
    {
        Action action = new AbstractAction(name) {
            public void actionPerformed(ActionEvent e)
            {
                stepsPanel.setSelectedAction(next);
                stepsPanel.performSelection();
            }
        };
        // The enabled state is fixed from the count at creation; updateActions does not revisit
        // these actions.
        action.setEnabled(selectedCount > 0);
        return action;
    }

    public void populateMenu(JPopupMenu menu)
    {
        addPopupItems(menu);
    }

    public Action getExportItem()
    {
        return exportAction;
    }

    public Action getExportAction()
    {
        return exportAction;
    }

    public Action getExpandItem()
    {
        return expandAction;
    }

    public Action getCollapseItem()
    {
        return collapseAction;
    }

    public JCheckBoxMenuItem getShowItem()
    {
        // Every checkbox made here shares the action's selection model, so all of them show the
        // same state.
        JCheckBoxMenuItem item = new JCheckBoxMenuItem(showObjectIdsAction);
        item.setModel(showObjectIdsAction.getSelectionModel());
        return item;
    }

    public Action getRefreshAction()
    {
        return refreshAction;
    }

    public Action getResetAction()
    {
        return resetAction;
    }

    public JMenu getSettingsMenu()
    {
        JMenu menu = new JMenu("Settings");
        // The listener reads the field, which holds the checkbox from the latest call. Toggling it
        // goes through setGrouping and then refreshes the actions.
        limitItem = new JCheckBoxMenuItem(new AbstractAction("Ask Before Showing Many References") {
            public void actionPerformed(ActionEvent e)
            {
                setGrouping(limitItem.isSelected());
                updateActions();
            }
        });
        // The checkbox starts from canRefresh, which by default comes from isFiltered.
        limitItem.setSelected(canRefresh());
        menu.add(limitItem);
        return menu;
    }

    public void addPopupItems(JPopupMenu menu)
    {
        menu.add(defaultAction);
        menu.add(new UseRetainedItemsAction(this));
        menu.add(new UseSelectedCollectionAction(this));
        menu.addSeparator();
        menu.add(copyAction);
        menu.add(exportAction);
        menu.add(getShowItem());
    }

    public void populatePopup(JPopupMenu menu)
    {
        addPopupItems(menu);
    }

    private String describeSelection()
    {
        // Writes one line per pair, for example "label: object address". A null reference leaves
        // out the label and colon, a null object leaves out the object and address, and an empty
        // selection gives "".
        StringBuilder text = new StringBuilder();
        for (ObjectReferencePair pair : selection)
        {
            if (pair.getReference() != null)
                text.append(pair.getReference().getLabel(true, true).getLabel()).append(": ");
            if (pair.getObject() != null)
                text.append(pair.getObject().toDisplayString(true)).append(' ').append(getHeapWalkerView().getAddressString(pair.getObject()));
            text.append('\n');
        }
        return text.toString();
    }

    /**
     * Writes the selected objects and the selection steps that led to them as HTML.
     */
    private void export()
    {
        JFileChooser chooser = new JFileChooser();
        if (chooser.showSaveDialog(getHeapWalkerView()) != JFileChooser.APPROVE_OPTION)
            return;
        File file = chooser.getSelectedFile();
        try
        {
            PrintWriter out = new PrintWriter(file, "UTF-8");
            try
            {
                // The heading is the view type's text, or "References" when there is no type.
                out.println("<html><body><h2>" + (getViewType() == null ? "References" : getViewType().toString()) + "</h2><pre>");
                // The ampersand is escaped first, so the entities made for less-than signs are not
                // escaped a second time.
                out.println(describeSelection().replace("&", "&amp;").replace("<", "&lt;"));
                out.println("</pre>");
                // The steps follow the closing pre tag and are given the target file as well as
                // the writer.
                stepsPanel.writeSelectionSteps(out, file);
                out.println("</body></html>");
            }
            finally
            {
                out.close();
            }
        }
        catch (java.io.IOException e)
        {
            // Failing to open or write the file, including an unsupported encoding, shows a
            // message instead of throwing.
            com.zendeno.frontend.IconLoader.showMessage(getHeapWalkerView(), "Could not write " + file + ": " + e.getMessage(), 0);
        }
    }

    private void expandAll(boolean expand)
    {
        JTree tree = findTree(getCurrentComponent());
        if (tree == null)
            return;
        // from the bottom up, so the rows above keep their index; expanding opens one level
        for (int row = tree.getRowCount() - 1; row >= 0; row--)
        {
            if (expand)
                tree.expandRow(row);
            else
                tree.collapseRow(row);
        }
    }

    /**
     * Searches depth first in component order and returns the first JTree found. A null or
     * non-container component gives null.
     */
    private static JTree findTree(Component component)
    {
        if (component instanceof JTree)
            return (JTree) component;
        if (component instanceof Container)
        {
            for (Component child : ((Container) component).getComponents())
            {
                JTree tree = findTree(child);
                if (tree != null)
                    return tree;
            }
        }
        return null;
    }
}
