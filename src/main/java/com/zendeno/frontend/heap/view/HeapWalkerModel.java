/*
 * Drives the allocations card of the heap walker. Two combo boxes choose between the call tree and
 * hot spots and set the aggregation level; a request then goes to HeapWalkerView, and the nodes
 * that come back through onAllocationsEvent or onAllocationsResult are rebuilt into a JTree. The
 * loaded flag ties these steps together: onActivated clears it, onLoad requests data only when it
 * is clear, and combo changes reload only after a load. Selecting tree paths enables the step
 * action, which turns each path into a list of nodes and sends them with the mode as a new
 * request.
 */
package com.zendeno.frontend.heap.view;

import com.common.base.swing.model.ModelOptions;
import com.zendeno.core.comm.commands.NestedListMessage;
import com.zendeno.core.comm.commands.ProfilingMode;
import com.zendeno.core.comm.data.AllocationsEvent;
import com.zendeno.core.comm.data.AllocationsResult;
import com.zendeno.core.model.TraceRecord;
import com.zendeno.frontend.IconLoader;
import com.zendeno.frontend.framework.views.ContentView;
import com.zendeno.frontend.heap.allocations.metrics.AllocationMetric;
import com.zendeno.frontend.heap.graph.links.ObjectLink;
import com.zendeno.frontend.heapwalker.actions.HeapViewAction;
import com.zendeno.frontend.heapwalker.allocations.AllocationTree;
import com.zendeno.frontend.heapwalker.selection.MainViewPanel;
import com.zendeno.frontend.heapwalker.selection.SelectionStepsPanel;
import com.zendeno.frontend.heapwalker.view.HeapWalkerView;
import com.zendeno.frontend.profile.HeapFilter;
import com.zendeno.frontend.results.AllocationCallTreeResult;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * The allocations card: the allocation call tree or the allocation hot spots of the current object
 * set, aggregated by a profiling mode. The selected allocation spots become the next object set.
 */
public class HeapWalkerModel extends SelectionStepsPanel {
    private static final Icon ICON = IconLoader.loadIcon("heap_allocations_48.png");

    /**
     * Index 0 is the call tree and 1 the hot spots; isHotSpots, showAllocations and open depend on
     * this order.
     */
    private final JComboBox viewBox = new JComboBox(new String[] {"Allocation call tree", "Allocation hot spots"});
    private final JComboBox modeBox = new JComboBox(ProfilingMode.values());
    private final JPanel controls = new JPanel(new FlowLayout(FlowLayout.LEADING));
    private final DefaultMutableTreeNode root = new DefaultMutableTreeNode();
    private final DefaultTreeModel treeModel = new DefaultTreeModel(root);
    private final JTree tree = new JTree(treeModel);
    /**
     * Set as soon as a request is sent, so a repeated onLoad does not send another.
     */
    private boolean loaded;

    private final Action stepAction = new AbstractAction() {
        public void actionPerformed(ActionEvent e) {
            TreePath[] paths = tree.getSelectionPaths();
            // Null when nothing is selected, which the selection listener also reflects in the
            // button state.
            if (paths == null)
                return;
            List<List<TraceRecord>> spots = new ArrayList<List<TraceRecord>>();
            AllocationMetric[] metrics = new AllocationMetric[paths.length];
            for (int i = 0; i < paths.length; i++) {
                List<TraceRecord> spot = new ArrayList<TraceRecord>();
                // Starts at 1 to skip the hidden root, so each spot lists the nodes from the top
                // level down to the selected one: a path root, A, B gives [A, B].
                for (int j = 1; j < paths[i].getPathCount(); j++)
                    spot.add((AllocationsEvent.Node) ((DefaultMutableTreeNode) paths[i].getPathComponent(j)).getUserObject());
                spots.add(spot);
                // Metrics are built per path, in the same order as spots.
                metrics[i] = new AllocationMetric(spot);
            }
            HeapWalkerView view = getOwner().getHeapWalker();
            ProfilingMode mode = getMode();
            boolean hotSpots = isHotSpots();
            // The request carries the snapshot id, the spots, the mode code and the hot-spot flag;
            // the result object is given the same mode and flag.
            onRequest(new NestedListMessage(view.getCurrentSnapshot().getId(), spots, mode.getCode(), hotSpots),
                      new AllocationCallTreeResult(mode, metrics, hotSpots, view));
        }
    };

    public HeapWalkerModel(MainViewPanel owner) {
        super(owner, false);
        controls.add(new JLabel("View:"));
        controls.add(viewBox);
        controls.add(new JLabel("Aggregation level:"));
        controls.add(modeBox);
        ItemListener reload = new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                // Only SELECTED is handled, since a combo change also fires DESELECTED for the old
                // item; before the first load, no request is made.
                if (loaded && e.getStateChange() == ItemEvent.SELECTED)
                    requestAllocations();
            }
        };
        viewBox.addItemListener(reload);
        modeBox.addItemListener(reload);
        // The root only contains the top-level nodes, so it is hidden and handles are drawn for
        // the top level instead.
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
        tree.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e) {
                // Stepping needs at least one selected path.
                updateButtonState(tree.getSelectionCount() > 0);
            }
        });
        initComponents();
    }

    public String getDisplayName() {
        return "zendeno.views.heapwalker.allocations";
    }

    public Icon getIcon() {
        return ICON;
    }

    protected HeapViewAction createAction() {
        return getOwner().getRetainedAction();
    }

    protected JPanel createContentPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(controls, BorderLayout.NORTH);
        panel.add(new JScrollPane(tree), BorderLayout.CENTER);
        return panel;
    }

    protected Action getStepAction() {
        return stepAction;
    }

    protected ModelOptions createOptions() {
        return null;
    }

    public ContentView createFactory() {
        return null;
    }

    private ProfilingMode getMode() {
        return (ProfilingMode) modeBox.getSelectedItem();
    }

    private boolean isHotSpots() {
        return viewBox.getSelectedIndex() == 1;
    }

    /**
     * A new object set needs new allocation data; it is asked for when the card shows.
     */
    public void onActivated(boolean enabled) {
        // This only marks the data as stale; the request waits for onLoad.
        loaded = false;
    }

    protected void onLoad() {
        if (!loaded)
            requestAllocations();
    }

    public void applyFilter(HeapFilter filter) {
        onActivated(false);
        // Reloads at once only when this card is showing; otherwise onLoad does it later.
        if (isCurrent())
            onLoad();
    }

    private boolean isCurrent() {
        // The card counts as current when the owner's card name equals the name of the action from
        // createAction.
        return getOwner().getCurrentCardName().equals(createAction().getName());
    }

    private void requestAllocations() {
        // Set first, so onLoad calls made before the reply arrives do not send a second request.
        loaded = true;
        // The tree is emptied so that old nodes are not shown while the reply is pending.
        show(new ArrayList<AllocationsEvent.Node>());
        HeapWalkerView view = getOwner().getHeapWalker();
        if (isHotSpots())
            view.requestAllocationHotspots(view.getCurrentSnapshot(), getMode().getCode(), false);
        else
            view.requestFilteredObjects(view.getCurrentSnapshot(), getMode().getCode(), 0, null, null);
    }

    /**
     * Shows the chosen view at the chosen level for the current object set.
     */
    public void showAllocations(AllocationTree allocations) {
        // Setting the boxes fires the item listener, which requests new data when the card has
        // loaded before and a selection actually changed.
        viewBox.setSelectedIndex(allocations.isHotSpots() ? 1 : 0);
        modeBox.setSelectedItem(allocations.getMode());
    }

    public void onAllocationsEvent(AllocationsEvent event) {
        show(event.getRoots());
    }

    public void onAllocationsResult(AllocationsResult result) {
        show(result.getRoots());
    }

    private void show(List<AllocationsEvent.Node> nodes) {
        // The tree is rebuilt from scratch on each reply, and reload tells the JTree that its
        // structure changed.
        root.removeAllChildren();
        for (AllocationsEvent.Node node : nodes)
            root.add(createTreeNode(node));
        treeModel.reload();
    }

    private DefaultMutableTreeNode createTreeNode(final AllocationsEvent.Node node) {
        DefaultMutableTreeNode treeNode = new DefaultMutableTreeNode(node) {
            public String toString() {
                // The label reads like "Foo: 3 objects, 48 bytes", built from the node's name,
                // count and size.
                return node.getName() + ": " + node.getCount() + " objects, " + node.getSize() + " bytes";
            }
        };
        // Children are converted recursively, so the whole reply tree is copied in.
        for (AllocationsEvent.Node child : node.getChildren())
            treeNode.add(createTreeNode(child));
        return treeNode;
    }

    /**
     * Shows the allocation call tree at the level of the other view's selection.
     */
    public void openBrowser(ObjectLink link, ProfilingMode mode, boolean select) {
        // Opens the call tree at the given level.
        open(mode, false);
    }

    public void openLinkedView(ObjectLink link, ProfilingMode mode) {
        open(mode, false);
    }

    /**
     * Hot spots show where the linked objects were allocated, over all call paths.
     */
    public void openLinkedChart(ObjectLink link, ProfilingMode mode) {
        open(mode, true);
    }

    /**
     * Sets the view and the level, then runs the action from getRetainedAction with this panel as
     * the source.
     */
    private void open(ProfilingMode mode, boolean hotSpots) {
        viewBox.setSelectedIndex(hotSpots ? 1 : 0);
        modeBox.setSelectedItem(mode);
        getOwner().getRetainedAction().actionPerformed(new ActionEvent(this, 0, null));
    }
}
