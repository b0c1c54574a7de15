/*
 * Shows the objects that retain the most heap, either as a tree table or as a tree map, each
 * backed by its own ObjectTreeModel and chosen by view mode. Nodes start with a placeholder child
 * and are filled lazily: loadNode waits on the controller for the node's target, then addResults
 * turns the retainedResult and pendingResults stored through setRetainedResult and putResult into
 * child nodes. Before drawing, the tree map path loads nodes down to TREE_MAP_DEPTH levels inside
 * a progress dialog. A tree map focus is carried into the tree table through pendingPath, which
 * setTreeModel selects once the new model is installed. Selection in either tree is turned into
 * object/reference pairs for the controller.
 */
package com.zendeno.frontend.biggest;

import com.toolkit.gui.swing.ContextMenu;
import com.toolkit.gui.swing.ProgressDialog;
import com.toolkit.gui.swing.header.HeaderRenderer;
import com.toolkit.gui.swing.menu.MenuBuilder;
import com.toolkit.gui.swing.table.ColumnCellRenderer;
import com.common.swing.ui.treetable.TreeTable;
import com.toolkit.gui.swing.tree.TreeNodeBase;
import com.zendeno.core.model.ReferenceKind;
import com.zendeno.core.heap.ReferenceInfo;
import com.zendeno.core.model.InstanceDataItem;
import com.zendeno.core.heap.Session;
import com.zendeno.core.comm.commands.ProfilingMode;
import com.zendeno.core.comm.commands.ReferenceDirection;
import com.zendeno.core.comm.data.DominatedResult;
import com.zendeno.frontend.common.view.ArrayUtils;
import com.zendeno.frontend.common.view.FormatUtils;
import com.zendeno.frontend.common.view.treemap.StatusProvider;
import com.zendeno.frontend.common.view.treemap.TreeMapBase;
import com.zendeno.frontend.common.view.treemap.ViewMode;
import com.zendeno.frontend.tree.view.SortColumnState;
import com.zendeno.frontend.tree.view.SortableTreeView;
import com.zendeno.frontend.tree.view.TreeTableView;
import com.zendeno.frontend.common.view.values.ValueKind;
import com.zendeno.frontend.Frontend;
import com.zendeno.frontend.heapwalker.view.HeapWalkerView;
import com.zendeno.frontend.views.heap.state.TreeState;
import com.zendeno.frontend.views.heap.walker.content.HeapWalkerContent;
import com.zendeno.frontend.heapwalker.references.ObjectReferencePair;
import com.zendeno.frontend.heapwalker.references.ReferenceSelection;
import com.zendeno.frontend.heapwalker.references2.HeapObjectNode;
import com.zendeno.frontend.heapwalker.references2.OutgoingNode;
import com.zendeno.frontend.heapwalker.references2.PlaceholderNode;
import com.zendeno.frontend.heapwalker.references2.ReferenceNode;
import com.zendeno.frontend.profile.HeapFilter;
import com.zendeno.frontend.ViewSettings;
import com.zendeno.frontend.settings.options.MemoryUnit;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class BiggestObjectsView extends SortableTreeView<Frontend> implements HeapWalkerContent {
    /**
     * Number of levels below the tree map root that expandForTreeMap loads before drawing; with
     * 25, nodes from the root down to depth 25 are filled, 26 levels in all.
     */
    public static final int TREE_MAP_DEPTH = 25;
    private static final String TREE_MAP_CARD = "treeMap";
    private TreeTableView tree;
    private TreeMapBase treeMapView;
    private JScrollPane scrollPane;
    private RetainedSizeComparator comparator;
    private com.zendeno.frontend.heap.walker.views.BiggestObjectsView heapWalker;
    private BiggestObjectsPanel controller;
    /**
     * Parent node that addResults fills; loadNode sets it just before it queries the controller.
     */
    private DefaultMutableTreeNode currentNode;
    /**
     * Successors of currentNode's target, plus counts and sizes for those left out.
     * collectRetainedIds and addResults read it, so setRetainedResult must have been called before
     * either runs.
     */
    private DominatedResult retainedResult;
    /**
     * Reference info keyed by successor, filled by putResult and cleared at the start of each
     * loadNode; addResults removes each entry it consumes.
     */
    private Map<Session, ReferenceInfo> pendingResults = new HashMap<Session, ReferenceInfo>();
    /**
     * Set when the tree map progress dialog is cancelled and polled by expandForTreeMap between
     * nodes; volatile so a write made on one thread is seen on another.
     */
    private volatile boolean cancelled;
    /**
     * Tree map focus path recorded by prepareTreeView and selected in the tree table by
     * applyPendingPath once a model is set.
     */
    private TreePath pendingPath;

    public BiggestObjectsView(com.zendeno.frontend.heap.walker.views.BiggestObjectsView heapWalker) {
        super(heapWalker.getContext().getView().getFrontend());
        this.heapWalker = heapWalker;
        setTitle("Heap walker - Biggest objects");
    }

    public com.zendeno.frontend.heap.walker.views.BiggestObjectsView getHeapWalker() {
        return heapWalker;
    }

    @Override
    protected boolean isHeaderVisible() {
        return false;
    }

    @Override
    public InstanceDataItem getSelectedObject() {
        // Reads whichever tree the current view mode shows. Only heap object nodes yield an
        // object, so placeholders, the others node and an empty selection all give null.
        TreePath selectionPath = getActiveTree().getSelectionPath();

        if (selectionPath != null) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) selectionPath.getLastPathComponent();

            if (node instanceof HeapObjectNode) {
                return ((HeapObjectNode) node).getType();
            }
        }

        return null;
    }

    @Override
    public void onRefresh(HeapFilter filter) {
        super.onRefresh(filter);
        // The view filter is applied again to the tree table, then every node is marked changed so
        // rows repaint before the status line is updated.
        refreshTreeModel();
        refreshNodes();
        controller.updateStatus();
    }

    public BiggestObjectsPanel getController() {
        return controller;
    }

    public void reloadTree() {
        // Unlike onRefresh, this also clears the controller and gives the tree map a brand-new
        // model, so children loaded earlier under the old root are dropped.
        refreshTreeModel();
        controller.clear();
        treeMapView.getTree().setModel(new ObjectTreeModel(this, true));
        treeMapView.setRoot( (TreeNodeBase) treeMapView.getTree().getModel().getRoot());
        treeMapView.refresh();
    }

    private void refreshTreeModel() {
        tree.applyFilter(getViewSettings().getFilter());
    }

    public void refreshNodes() {
        ObjectTreeModel model = (ObjectTreeModel) tree.getModel();
        // The depth-first enumeration reaches every loaded node, and nodeChanged on each makes its
        // row re-render without changing the structure.
        Enumeration enumeration = ((DefaultMutableTreeNode) model.getRoot()).depthFirstEnumeration();

        while (enumeration.hasMoreElements()) {
            model.nodeChanged((DefaultMutableTreeNode) enumeration.nextElement());
        }
    }

    @Override
    protected void buildMenu(MenuBuilder builder) {
        builder.addItem(controller.getShowReferencesAction(), MenuBuilder.GROUP);
        builder.addItem(controller.getShowObjectAction(), MenuBuilder.GROUP);
        builder.addSeparator(MenuBuilder.GROUP);
        builder.addSubMenu(controller.getExportAction(), MenuBuilder.GROUP);
        builder.addSeparator(MenuBuilder.GROUP);
        super.buildMenu(builder);
    }

    @Override
    protected boolean isFilterable() {
        return false;
    }

    @Override
    protected boolean isSortable() {
        return false;
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        // The filter button stays enabled after the base class handles visibility, even though
        // isFilterable returns false.
        getFilterButton().setEnabled(true);
    }

    @Override
    public void onShow() {
        super.onShow();
        getHeapWalker().refresh();
        // The heap walker is refreshed first; tree map mode shows the tree map card, any other
        // mode the card named "enabled".
        selectCard(getViewMode() == ViewMode.TREE_MAP ? TREE_MAP_CARD : "enabled");
        updateLayout();
    }

    @Override
    protected void init() {
        // Assigned before super.init so that overrides which dereference controller, such as
        // buildMenu and getRenderer, find it set if base initialisation reaches them.
        controller = new BiggestObjectsPanel(this);
        super.init();
        // Each view gets its own model, false for the tree table and true for the tree map, so
        // children loaded in one are not present in the other.
        tree = new TreeTableView(this, new ObjectTreeModel(this, false));
        treeMapView = new TreeMapView(this, new ObjectTreeModel(this, true));
        scrollPane = new JScrollPane(tree);
        comparator = new RetainedSizeComparator();
    }

    @Override
    protected void layoutComponents() {
        super.layoutComponents();
        // The tree map card pairs the map with a RetainedPercentPanel that shares its view
        // context, while the tree table goes into the base content panel inside the scroll pane.
        JPanel treeMapPanel = new JPanel(new BorderLayout());
        treeMapPanel.setBackground(Color.WHITE);
        treeMapPanel.add(treeMapView, BorderLayout.CENTER);
        treeMapPanel.add(new RetainedPercentPanel(treeMapView.getViewContext()), BorderLayout.SOUTH);
        addCard(wrapPanel(treeMapPanel), TREE_MAP_CARD);
        JPanel contentPanel = getContentPanel();
        contentPanel.setLayout(new BorderLayout());
        contentPanel.add(scrollPane, BorderLayout.CENTER);
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        tree.addTreeWillExpandListener(new TreeWillExpandListener() {
            @Override
            public void treeWillExpand(TreeExpansionEvent event) throws ExpandVetoException {
                Object value = event.getPath().getLastPathComponent();
                // Expanding a heap object node loads its children first, with reference info
                // requested and the loading lock held, so the children exist when the expansion is
                // shown.
                if (value instanceof HeapObjectNode) {
                    loadNode((HeapObjectNode) value, true, true);
                }
            }

            @Override
            public void treeWillCollapse(TreeExpansionEvent event) throws ExpandVetoException {
            }
        });
        tree.addTreeSelectionListener(new TreeSelectionListener() {
            @Override
            public void valueChanged(TreeSelectionEvent e) {
                updateSelection();
                treeMapView.updateSelectionInfo();
            }
        });
        // Both trees feed the same selection update, because updateSelection reads whichever tree
        // getActiveTree returns.
        treeMapView.getTree().addTreeSelectionListener(new TreeSelectionListener() {
            @Override
            public void valueChanged(TreeSelectionEvent e) {
                updateSelection();
                treeMapView.updateSelectionInfo();
            }
        });
        // The popup trigger arrives on press on some platforms and on release on others, so all
        // three mouse events go to handlePopup, which ignores non-triggers.
        tree.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent event) {
                handlePopup(event);
            }

            @Override
            public void mousePressed(MouseEvent event) {
                handlePopup(event);
            }

            @Override
            public void mouseReleased(MouseEvent event) {
                handlePopup(event);
            }
        });
    }

    /**
     * Loads the children of a node that only holds a placeholder.
     * @return true if the node still had to be loaded
     */
    private boolean loadNode(HeapObjectNode node, boolean expand, boolean lock) {
        // This is true only when the node still held just its placeholder; already filled nodes
        // give false and are left untouched. expandForTreeMap uses the result to tell whether any
        // loading happened.
        boolean loaded = node.hasOnlyPlaceholder();

        if (loaded) {
            // The placeholder is removed before the target is checked, so a node without a target
            // ends up with no children at all.
            node.removeAllChildren();
            Session id = node.getTarget();

            if (id != null) {
                try {
                    // Callers running inside a progress dialog runnable (resolvePath,
                    // expandForTreeMap) pass false, so beginLoading/endLoading bracket only a
                    // direct expansion.
                    if (lock) {
                        beginLoading();
                    }

                    currentNode = node;
                    // Results left over from an earlier node are dropped here, because addResults
                    // takes entries by target from this shared map.
                    pendingResults.clear();
                    // After this call the code reads retainedResult for this target, so the
                    // controller has to have stored it by the time the call returns.
                    controller.waitForRequest(id);

                    // Reference info is requested only when expand is true and there is at least
                    // one successor. Tree map expansion passes false, and addPlainNode ignores
                    // reference info anyway.
                    if (expand && collectRetainedIds().size() > 0) {
                        controller.requestResults(id, collectRetainedIds(), 0);
                    }

                    addResults();
                } finally {
                    // endLoading runs even if the request throws, so every beginLoading is paired
                    // with an endLoading.
                    if (lock) {
                        endLoading();
                    }
                }
            }
        }

        return loaded;
    }

    private void selectPath(final TreePath path) {
        // The only path ever passed in comes from the tree map focus, so nothing is selected
        // unless the tree map option is enabled.
        if (!isTreeMapOptionEnabled()) {
            return;
        }

        // The first pass never loads. A null result, whether from an unloaded node on the way or
        // from no match, triggers a second pass that loads nodes under a progress dialog.
        final TreePath resolved = resolvePath(path, true);

        if (resolved != null) {
            tree.setSelectionPath(resolved);
            tree.scrollPathToVisible(resolved);
        } else {

            /*
             * Have to load nodes, schedule path resolution
             */

            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // Resolution is repeated with loading enabled, and the selection is handed to
                    // invokeLater so the Swing tree is changed on the event dispatch thread.
                    final TreePath found = resolvePath(path, false);

                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            if (found != null) {
                                tree.setSelectionPath(found);
                                tree.scrollPathToVisible(found);
                            }
                        }
                    });
                }
            };

            ProgressDialog dlg = new ProgressDialog(getHeapSnapshot().getWindow().getWindow(), "Please wait", false, "Calculating data for tree ...", null, true, null, runnable);
            dlg.setVisible(true);
            dlg.dispose();
        }
    }

    /**
     * Resolves a path in the current model.
     * @param path the path to resolve
     * @param noLoad if true, do not load nodes for which the model was not built yet
     * @return the resolved path if found
     */
    private TreePath resolvePath(TreePath path, boolean noLoad) {
        Object[] components = path.getPath();
        Stack<TreeNodeBase> stack = new Stack<TreeNodeBase>();

        // Components after the root are pushed last to first, so popping yields them top-down: for
        // a path root, A, B the stack gets B then A, and A is matched first.
        for (int i = components.length - 1; i >= 1; i--) {
            stack.add((TreeNodeBase) components[i]);
        }

        TreeNodeBase root = (TreeNodeBase) tree.getModel().getRoot();

        // Each step matches the next path component by target among the children of the current
        // node in the tree table's model. The loop stops when nothing matches, when an others node
        // is reached or when the path is used up.
        while (root != null && root instanceof HeapObjectNode && !stack.isEmpty()) {
            TreeNodeBase path2 = stack.pop();
            // A component that is not an ObjectNode carries no target, and that null target makes
            // findChildForObject return the others node.
            Session target = path2 instanceof ObjectNode ? ((ObjectNode) path2).getTarget() : null;
            root = findChildForObject((HeapObjectNode) root, target);

            if (root instanceof HeapObjectNode) {
                HeapObjectNode node = (HeapObjectNode) root;

                // With noLoad, a node still holding its placeholder ends the attempt with null.
                // Otherwise its children are loaded in place without the loading lock, so the next
                // component can be matched.
                if (node.hasOnlyPlaceholder()) {
                    if (noLoad) {
                        return null;
                    } else {
                        loadNode(node, true, false);
                    }
                }
            }
        }

        // A walk that never left the model root, for example a path holding only the root, has no
        // parent and gives null.
        if (root != null && root.getParent() != null) {
            return new TreePath(root.getPath());
        } else {
            return null;
        }
    }

    /**
     * Finds a child with a specified target, or an "others node" if the second argument is null.
     */
    private TreeNodeBase findChildForObject(HeapObjectNode node, Session target) {
        int childCount = node.getChildCount();

        // The first matching child in index order wins. With a null target only an OthersNode
        // matches, since a target compared by equals with null does not match.
        for (int i = 0; i < childCount; i++) {
            TreeNodeBase child = (TreeNodeBase) node.getChildAt(i);

            if (target == null && child instanceof OthersNode) {
                return child;
            } else if (child instanceof HeapObjectNode) {
                HeapObjectNode childNode = (HeapObjectNode) child;

                if (childNode.getTarget().equals(target)) {
                    return childNode;
                }
            }
        }

        return null;
    }

    private void buildTreeMap(final ObjectNode root) {
        if (!isTreeMapOptionEnabled()) {
            return;
        }

        // The flag is reset for each build, so a cancellation from an earlier dialog does not stop
        // this one.
        cancelled = false;

        // The model swap and repaint always go through invokeLater, whether or not loading was
        // needed.
        final Runnable update = new Runnable() {
            @Override
            public void run() {
                treeMapView.getTree().setModel(root.getSummary());
                treeMapView.setRoot(root);
                treeMapView.repaint();
            }
        };

        // A dry run with check true only asks whether any node within TREE_MAP_DEPTH still holds
        // its placeholder; if none does, the map is drawn without a dialog.
        if (!expandForTreeMap(root, TREE_MAP_DEPTH, true)) {
            SwingUtilities.invokeLater(update);
        } else {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    expandForTreeMap(root, TREE_MAP_DEPTH, false);

                    SwingUtilities.invokeLater(update);
                }
            };

            ProgressDialog dlg = new ProgressDialog(getHeapSnapshot().getWindow().getWindow(), "Please wait", false, "Calculating data for tree map ...", null, true, null, runnable);
            dlg.setVisible(true);
            dlg.dispose();

            // Setting the flag makes any expandForTreeMap still running return false at its next
            // check.
            if (dlg.isCancelled()) {
                cancelled = true;
            }
        }
    }

    private boolean expandForTreeMap(ObjectNode root, int depth, boolean check) {
        if (cancelled) {
            return false;
        }

        // In check mode hadEffect only records whether this node still needs loading; otherwise
        // loadNode fills it and reports the same thing.
        boolean hadEffect = check ? root.hasOnlyPlaceholder() : loadNode(root, false, false);

        // Children are visited after the node itself is handled, so in load mode freshly created
        // children are descended into as well. At depth 0 the node is handled but its children are
        // not. The result ORs over the subtree, so one unloaded node anywhere makes the dry run
        // true.
        if (depth > 0 && root.getChildCount() > 0) {
            Enumeration enumeration = root.children();

            while (enumeration.hasMoreElements()) {
                if (cancelled) {
                    return false;
                }

                Object next = enumeration.nextElement();

                // Placeholder and others nodes are skipped; only object nodes are recursed into.
                if (next instanceof ObjectNode) {
                    hadEffect |= expandForTreeMap((ObjectNode) next, depth - 1, check);
                }
            }
        }

        return hadEffect;
    }

    @Override
    public void onActivate() {
        heapWalker.setViewActive(true);
    }

    private boolean isTreeMapOptionEnabled() {
        return getHeapSnapshot().getViewSettings().getTreeMapOptions().isEnabled();
    }

    private HeapWalkerView getHeapSnapshot() {
        return getHeapWalker().getContext().getView();
    }

    private Set<Long> collectRetainedIds() {
        List<Session> objects = retainedResult.getSuccessors();
        // Successors with the same id collapse to one entry in the set.
        Set<Long> ids = new HashSet<Long>(objects.size());

        for (final Session object : objects) {
            ids.add(object.getId());
        }

        return ids;
    }

    private void handlePopup(MouseEvent evt) {
        if (!evt.isPopupTrigger()) {
            return;
        }

        int x = evt.getX();
        int y = evt.getY();

        /*
         * Close to a row?
         */

        int row = tree.getClosestRowForLocation(x, y);

        // getClosestRowForLocation gives -1 when there are no rows. An event whose source is the
        // viewport rather than the tree also clears the selection.
        if (row != -1 && !(evt.getSource() instanceof JViewport)) {

            /*
             * On row -> select if not selected, close to row -> clear
             */

            if (tree.getRowBounds(row).contains(x, y)) {
                // An unselected row becomes the only selection, while right-clicking a row that is
                // already selected keeps a multi-row selection intact.
                if (!tree.isRowSelected(row)) {
                    tree.setSelectionRow(row);
                }
            } else {
                tree.clearSelection();
            }
        } else {
            tree.clearSelection();
        }

        // The menu from createColumnState is shown at the click point whatever the selection
        // outcome.
        getColumnState().show(tree, x, y);
    }

    public void updateSelection() {
        // The active tree is read, so the same method serves the tree table listener and the tree
        // map listener.
        TreePath[] paths = getActiveTree().getSelectionPaths();
        List<ObjectReferencePair> selection = new ArrayList<ObjectReferencePair>();

        if (paths != null) {
            for (TreePath path : paths) {
                Object currentNode = path.getLastPathComponent();

                // Reference nodes carry their reference info into the pair; plain object nodes get
                // null info; placeholders and others nodes add nothing. A null or empty selection
                // passes an empty list to the controller.
                if (currentNode instanceof ReferenceNode) {
                    ReferenceNode node = (ReferenceNode) currentNode;
                    selection.add(new ObjectReferencePair(node.getTarget(), node.getInfo()));
                } else if (currentNode instanceof ObjectNode) {
                    selection.add(new ObjectReferencePair(((ObjectNode) currentNode).getTarget(), null));
                }
            }
        }

        controller.setSelectedReferences(selection);
    }

    @Override
    public void fireNodesInserted(DefaultMutableTreeNode node, int start, int end) {
        fireNodesInserted(node, start, end, tree);
    }

    @Override
    public ProfilingMode getEventType() {
        return ProfilingMode.CLASS;
    }

    @Override
    protected ArrayUtils createRowHeader() {
        return null;
    }

    @Override
    public void rebuild() {
        ObjectTreeModel model = (ObjectTreeModel) tree.getModel();
        // Only the root's direct children are reordered; nodeStructureChanged on the root then
        // makes the tree reload everything below it.
        sortChildren(model);
        model.nodeStructureChanged((TreeNode) model.getRoot());
    }

    private void sortChildren(ObjectTreeModel model) {
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot();
        // The children are copied out, sorted by the current sort column and direction, and
        // re-added in that order. Every direct child of the root is cast to ObjectNode. Deeper
        // levels keep their order.
        ArrayList<ObjectNode> children = new ArrayList<ObjectNode>(root.getChildCount());

        for (int i = 0; i < root.getChildCount(); i++) {
            children.add((ObjectNode) root.getChildAt(i));
        }

        Collections.sort(children, comparator);
        root.removeAllChildren();

        for (ObjectNode node : children) {
            root.add(node);
        }
    }

    @Override
    public DefaultTableColumnModel createColumnModel(TreeTableView treeTable) {
        return buildColumnModel(treeTable);
    }

    @Override
    public TreeCellRenderer getRenderer() {
        return new ObjectCellRenderer(getHeapSnapshot(), controller);
    }

    @Override
    public ColumnCellRenderer createTableCellRenderer(TreeTable spec, TreeCellRenderer delegate) {
        return new ColumnRenderer(spec, delegate);
    }

    @Override
    protected JTree getActiveTree() {
        // Any mode other than TREE reads the tree map's internal tree.
        return getViewMode() == ViewMode.TREE ? tree : treeMapView.getTree();
    }

    @Override
    public TreeMapBase getTreeMapViewPanel() {
        return treeMapView;
    }

    @Override
    protected StatusProvider getStatusProvider() {
        return heapWalker.getStatusProvider();
    }

    @Override
    protected String getValueColumnTitle() {
        return "Retained size";
    }

    @Override
    protected String getFirstColumnTitle() {
        return "Object";
    }

    public void setTreeModel(ObjectTreeModel model) {
        // The top level of the new model is sorted before it is shown. In tree map mode the model
        // is not installed in the table; the tree map is rebuilt from its selected node, or from
        // the model root when nothing is selected, and only if that node has children.
        sortChildren(model);

        if (getViewMode() == ViewMode.TREE) {
            tree.setModel(model);
        } else {
            ObjectNode root = (ObjectNode) treeMapView.getSelectedNode();

            if (root == null) {
                root = (ObjectNode) model.getRoot();
            }

            if (root.getChildCount() > 0) {
                buildTreeMap(root);
            }
        }

        // Selection and any pending tree map path are applied after the model change, so the
        // pending path resolves against the new nodes.
        updateSelection();
        applyPendingPath();
    }

    @Override
    protected SortColumnState createColumnState() {
        return new ToolbarActions(this);
    }

    @Override
    protected String getTitle() {
        return "Biggest Objects";
    }

    @Override
    protected int getFirstColumnWidth() {
        return 250;
    }

    @Override
    protected int getValueColumnWidth() {
        return 250;
    }

    @Override
    protected HeaderRenderer createHeaderRenderer() {
        return new ColumnModelFactory(this);
    }

    public ViewSettings getViewSettings() {
        return getHeapSnapshot().getViewSettings();
    }

    public JPopupMenu createPopupMenu() {
        ContextMenu menu = new ContextMenu();
        controller.populateMenu(menu);
        return menu;
    }

    public void setRetainedSizeVisible(boolean visible) {
        controller.setRetainedSizeShown(visible);
    }

    public void putResult(ReferenceInfo objectResult, Session target) {
        // A later put for the same target replaces the earlier info.
        pendingResults.put(target, objectResult);
    }

    public void setRetainedResult(DominatedResult retainedResult) {
        this.retainedResult = retainedResult;
    }

    private void addResults() {
        DefaultMutableTreeNode node = currentNode;

        // Children follow the order of retainedResult's successors. A target with no stored info
        // gets an UNKNOWN ReferenceInfo, so every successor still gets a node: sorted reference
        // nodes in the tree table, plain object nodes in the tree map.
        for (Session target : retainedResult.getSuccessors()) {
            ReferenceInfo result = pendingResults.remove(target);

            if (result == null) {
                result = new ReferenceInfo(ReferenceKind.UNKNOWN, null, 0, null);
            }

            if (getViewMode() == ViewMode.TREE) {
                addResultNode(result, target, node);
            } else {
                addPlainNode(target, node);
            }
        }

        // Successors the result left out are summed into one OthersNode, added after the real
        // children. With 3 omitted, the text starts "Another {3:bold} instances", and sizes are
        // formatted in automatic units.
        if (retainedResult.getOmittedCount() > 0) {
            StringBuffer text = new StringBuffer();
            text.append("Another {");
            text.append(retainedResult.getOmittedCount());
            text.append(":bold} instances with a total retained size of {");
            FormatUtils.appendSize(text, retainedResult.getSizeOmitted(), ValueKind.SIZE, MemoryUnit.AUTOMATIC);
            text.append(":bold} and a maximum single retained size of {");
            FormatUtils.appendSize(text, retainedResult.getMaxOmitted(), ValueKind.SIZE, MemoryUnit.AUTOMATIC);
            text.append(":bold}");
            node.add(new OthersNode(text.toString(), retainedResult.getOmittedCount(), retainedResult.getSizeOmitted(), retainedResult.getMaxOmitted()));
        }
    }

    private void addResultNode(ReferenceInfo result, Session target, DefaultMutableTreeNode node) {
        ReferenceNode newNode = new OutgoingNode(target, result, heapWalker);
        newNode.setPinned(true);
        // This runs for every child but only acts while the placeholder is the single child, that
        // is, before the first real child is added.
        removePlaceholder(node);

        /*
         * Insert at the sorted position
         */

        int count = node.getChildCount();
        int i = 0;

        // The index moves past every child that compares less or equal, so a new node goes after
        // existing equal ones and ties keep their arrival order; each insertion costs a linear
        // scan.
        while (i < count && newNode.compareTo((ReferenceNode) node.getChildAt(i)) >= 0) {
            i++;
        }

        node.insert(newNode, i);
    }

    private void addPlainNode(Session target, DefaultMutableTreeNode node) {
        removePlaceholder(node);
        // The new node shares its parent's summary object, which requires the parent, currentNode,
        // to be an ObjectNode.
        node.add(new ObjectNode(target, ((ObjectNode) node).getSummary()));
    }

    private void removePlaceholder(DefaultMutableTreeNode node) {
        boolean hasPlaceholder = node.getChildCount() == 1 && node.getChildAt(0) instanceof PlaceholderNode;

        if (hasPlaceholder) {
            node.removeAllChildren();
        }
    }

    public void saveState(TreeState state) {
        JTree treeView = getActiveTree();
        state.setViewMode(getViewMode());
        // Zoom and layout are taken from the tree map in either mode, while model and selection
        // come from whichever tree is active.
        state.setZoom(treeMapView.getZoom());
        state.setLayoutMode(treeMapView.getLayout());
        state.setModel((ObjectTreeModel) treeView.getModel());
        state.setPaths(treeView.getSelectionPaths());
    }

    public void restoreState(TreeState state) {
        getStatusProvider().setMode(state.getViewMode());

        // In tree mode setTreeModel installs the saved model, which sorts its top level, before
        // its selection is restored.
        if (state.getViewMode() == ViewMode.TREE) {
            setTreeModel(state.getModel());
        }

        state.restoreSelection(getActiveTree(), new Runnable() {
            @Override
            public void run() {
                updateSelection();
            }
        });

        // In tree map mode the saved zoom and layout are applied after the selection is restored,
        // and the selection is refreshed directly.
        if (state.getViewMode() == ViewMode.TREE_MAP) {
            state.applyToTreeMap(treeMapView);
            updateSelection();
        }
    }

    @Override
    public void prepareTreeView() {
        // The tree map's focus path is kept before switching to the tree view, so applyPendingPath
        // can select the same node in the tree table once setTreeModel runs.
        pendingPath = new TreePath(treeMapView.getFocusNode().getPath());
        heapWalker.getStatusProvider().setMode(ViewMode.TREE);
    }

    public void applyPendingPath() {
        if (pendingPath != null) {
            try {
                selectPath(pendingPath);
            } finally {
                // Cleared in finally, so a pending path is tried at most once even if selecting it
                // throws.
                pendingPath = null;
            }
        }
    }

    public List<ReferenceSelection> getSelectedReferences() {
        // The tree table's selection is read whatever the current view mode.
        return ReferenceSelection.fromTreeSelection(tree, ReferenceDirection.OUTGOING);
    }

    /**
     * Column 0 compares display names alphabetically. Column 1 puts larger retained sizes first,
     * because compareLongs returns -1 when the first value is bigger: 500 against 200 gives -1, so
     * 500 sorts ahead. Other columns compare equal. A descending sort negates the result.
     */
    protected class RetainedSizeComparator implements Comparator<ObjectNode> {
        @Override
        public int compare(ObjectNode o1, ObjectNode o2) {
            Session i1 = o1.getTarget();
            Session i2 = o2.getTarget();
            int result = 0;
            int column = getSortColumn();

            if (column == 0) {
                result = i1.getDisplayName(true).compareTo(i2.getDisplayName(true));
            } else if (column == 1) {
                result = compareLongs(i1.getRetainedSize(), i2.getRetainedSize());
            }

            return result * (isSortDescending() ? -1 : 1);
        }

        @Override
        public boolean equals(Object obj) {
            // Equality is identity, so two comparator instances never count as equal.
            return obj == this;
        }

        private int compareLongs(long l1, long l2) {
            if (l1 > l2) {
                return -1;
            } else if (l1 < l2) {
                return 1;
            } else {
                return 0;
            }
        }
    }
}
