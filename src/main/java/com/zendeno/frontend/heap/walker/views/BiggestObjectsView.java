/*
 * Shows the objects of the heap walker's current object set with the largest retained sizes in a
 * card with a tree mode and a tree map mode, and hands the display to a view of the same simple
 * name in the biggest package. loadedSet remembers which object set was last requested, so refresh
 * asks the heap walker only for a set it has not asked for; onActivated(false) clears it and a
 * restored history state can set it. showObject builds a fresh tree model and remembers the
 * target, so a mode switch can build it again. The export content view switches to this card,
 * writes the tree, then appends the selection steps.
 */
package com.zendeno.frontend.heap.walker.views;

import com.common.base.swing.model.ModelOptions;
import com.zendeno.core.comm.data.ObjectPath;
import com.zendeno.core.heap.Session;
import com.zendeno.frontend.IconLoader;
import com.zendeno.frontend.biggest.ObjectNode;
import com.zendeno.frontend.biggest.ObjectTreeModel;
import com.zendeno.frontend.common.view.treemap.StatusProvider;
import com.zendeno.frontend.common.view.treemap.ViewMode;
import com.zendeno.frontend.export.views.ExportContext;
import com.zendeno.frontend.framework.views.ContentView;
import com.zendeno.frontend.heap.walker.ObjectNavigation.ObjectTarget;
import com.zendeno.frontend.heapwalker.actions.HeapViewAction;
import com.zendeno.frontend.heapwalker.selection.MainViewPanel;
import com.zendeno.frontend.heapwalker.selection.SelectionStepsPanel;
import com.zendeno.frontend.heapwalker.view.HeapViewState;
import com.zendeno.frontend.heapwalker.view.HeapWalkerView;
import com.zendeno.frontend.profile.HeapFilter;
import com.zendeno.frontend.views.heap.state.TreeState;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.PrintWriter;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

/**
 * The biggest objects card: the objects of the current object set with the largest retained
 * sizes, as a tree or a tree map. The card asks for them when it shows a new object set.
 */
public class BiggestObjectsView extends SelectionStepsPanel implements StatusProvider {
    private static final Icon ICON = IconLoader.loadIcon("heap_biggest_objects_48.png");

    private final com.zendeno.frontend.biggest.BiggestObjectsView view;
    private final JToggleButton treeButton = new JToggleButton("Tree");
    private final JToggleButton treeMapButton = new JToggleButton("Tree Map");
    /**
     * The mode and the two toggle buttons are kept in step by setMode, which selects the button
     * for the given mode.
     */
    private ViewMode mode = ViewMode.TREE;
    private ObjectPath loadedSet;
    private ObjectTarget target;

    public BiggestObjectsView(MainViewPanel owner) {
        super(owner, false);
        view = new com.zendeno.frontend.biggest.BiggestObjectsView(this);
        view.setupView();
        initComponents();
        ButtonGroup group = new ButtonGroup();
        group.add(treeButton);
        group.add(treeMapButton);
        treeButton.setSelected(true);
        treeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (mode != ViewMode.TREE) {
                    view.prepareTreeView();
                    showMode();
                }
            }
        });
        treeMapButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Clicking the mode that is already active does nothing; otherwise the mode is
                // switched before showMode, so the rebuilt model is made for the new mode.
                if (mode != ViewMode.TREE_MAP) {
                    setMode(ViewMode.TREE_MAP);
                    showMode();
                }
            }
        });
    }

    public String getDisplayName() {
        return "Biggest Objects";
    }

    public Icon getIcon() {
        return ICON;
    }

    public MainViewPanel getContext() {
        return getOwner();
    }

    public StatusProvider getStatusProvider() {
        return this;
    }

    public ViewMode getMode() {
        return mode;
    }

    public void setMode(ViewMode mode) {
        this.mode = mode;
        (mode == ViewMode.TREE ? treeButton : treeMapButton).setSelected(true);
    }

    private void showMode() {
        // Showing the last target again rebuilds the model, because ObjectTreeModel takes the
        // tree-map flag when it is created.
        view.onShow();
        if (target != null) {
            showObject(target);
        }
    }

    public void setViewActive(boolean active) {
        view.getController().setActive(active);
    }

    /**
     * Asks for the biggest objects of the current object set unless they are shown already.
     */
    public void refresh() {
        HeapWalkerView heapWalker = getOwner().getHeapWalker();
        ObjectPath objectSet = heapWalker.getCurrentSnapshot();
        // The sets are compared by identity: the same ObjectPath instance is not asked for twice
        // in a row, and a null set is never asked for.
        if (objectSet != null && objectSet != loadedSet) {
            loadedSet = objectSet;
            heapWalker.requestSnapshotStats(objectSet);
        }
    }

    /**
     * Shows the objects as the top level of the tree. Their values are shares of the heap, the
     * size of the first object set.
     */
    public void showObject(ObjectTarget target) {
        this.target = target;
        view.reloadTree();
        ObjectTreeModel model = new ObjectTreeModel(view, mode == ViewMode.TREE_MAP);
        ObjectNode root = (ObjectNode)model.getRoot();
        // min starts at Long.MAX_VALUE and max at 0, so the first object sets both; with retained
        // sizes of 300 and 1200 they end as 300 and 1200.
        long min = Long.MAX_VALUE;
        long max = 0;
        for (Session object : target.getObjects()) {
            root.add(new ObjectNode(object, model));
            min = Math.min(min, object.getRetainedSize());
            max = Math.max(max, object.getRetainedSize());
        }
        // An empty target would leave min at Long.MAX_VALUE, so zero is passed instead; the first
        // value is the shallow size of the heap walker's new snapshot.
        model.setValues(getOwner().getHeapWalker().getNewSnapshot().getShallowSize(), root.getChildCount() == 0 ? 0 : min, max);
        view.setTreeModel(model);
    }

    /**
     * A new object set is coming; its biggest objects are asked for when the card shows.
     */
    public void onActivated(boolean enabled) {
        // Only a disable clears loadedSet, so the next refresh asks again even for the same set.
        if (!enabled) {
            loadedSet = null;
        }
    }

    public void applyFilter(HeapFilter filter) {
        view.onRefresh(filter);
    }

    /**
     * The view is shown once a state from the history has been restored, which it then keeps.
     */
    protected void onLoad() {
        view.onActivate();
        // onShow runs after the events already queued, not within onLoad itself.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                view.onShow();
            }
        });
    }

    public HeapViewState getSidePanel() {
        return new TreeState();
    }

    public void onChangeEvent(HeapViewState state) {
        if (state instanceof TreeState) {
            view.saveState((TreeState)state);
        }
    }

    public void onSelectionChanged(HeapViewState state) {
        super.onSelectionChanged(state);
        if (state instanceof TreeState) {
            ObjectTreeModel model = ((TreeState)state).getModel();
            // A restored model with children counts as loaded for the current set, so the
            // following refresh does not ask for the same objects again; an empty one leaves
            // loadedSet as it was.
            view.restoreState((TreeState)state);
            if (model.getChildCount(model.getRoot()) > 0)
                loadedSet = getOwner().getHeapWalker().getCurrentSnapshot();
        }
    }

    protected HeapViewAction createAction() {
        return getOwner().getGcAction();
    }

    protected JPanel createContentPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        JPanel modes = new JPanel(new FlowLayout(FlowLayout.LEFT));
        modes.add(treeButton);
        modes.add(treeMapButton);
        panel.add(modes, BorderLayout.NORTH);
        panel.add(view, BorderLayout.CENTER);
        return panel;
    }

    /**
     * The menu of the "Use ..." button: the actions of the object list.
     */
    protected JPopupMenu createPopupMenu() {
        return view.createPopupMenu();
    }

    protected Action getStepAction() {
        return view.getController().getDefaultAction();
    }

    protected ModelOptions createOptions() {
        return null;
    }

    /**
     * The tree as the export writes it; the card asks for the objects before.
     */
    public ContentView createFactory() {
        return export;
    }

    private final ContentView export = new ContentView<Object>(null) {
        public String getViewId() {
            return "biggestObjects";
        }

        public boolean prepareExport(File file, ExportContext.ExportOptions options) {
            // The owner switches to this card by its id before anything is written, and an empty
            // panel serves as the option panel.
            getOwner().showCard("biggestObjects", true, false, null);
            addExportOption(new JPanel(), options);
            return true;
        }

        protected boolean exportFile(PrintWriter out, File file) {
            view.exportPage(out);
            return true;
        }

        public File export(ExportContext context) {
            File file = super.export(context);
            // The selection steps are written after the tree file, and the tree file is what
            // export returns.
            exportSelectionSteps(context);
            return file;
        }
    };
}
