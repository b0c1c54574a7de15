/*
 * Abstract base for heap walker views that show a tree of references around the selected object.
 * It owns a HeapWalkerToolBar and a ReferenceTreeView, named actions, which holds the card panel
 * and the current tree component. Most tree, menu, filter and selection calls are passed on to
 * that view or to its current tree. refresh reads the heap walker's current object set and either
 * shows the empty card or forwards the stored selection to the toolbar and the tree. Subclasses
 * supply the title, direction, tree type and tree creation.
 */
package com.zendeno.frontend.heapwalker.references2;

import com.zendeno.core.comm.commands.ReferenceDirection;
import com.zendeno.core.comm.data.HeapItemData;
import com.zendeno.core.model.InstanceDataItem;
import com.zendeno.frontend.Frontend;
import com.zendeno.frontend.heapwalker.HeapDocument;
import com.zendeno.frontend.heapwalker.view.HeapModel;
import com.zendeno.frontend.treestate.ReferencesState;
import com.zendeno.frontend.heap.view.HeapWalkerToolBar;
import com.zendeno.frontend.heap.view.ReferencesView;
import com.zendeno.frontend.heapwalker.references.ObjectViewType;
import com.zendeno.frontend.heapwalker.references.ReferenceListener;
import com.zendeno.frontend.profile.AppContext;
import com.zendeno.frontend.profile.HeapFilter;
import com.zendeno.frontend.common.view.ArrayUtils;
import com.zendeno.frontend.framework.views.SummaryRow;
import com.zendeno.frontend.ui.view.tree.AbstractTreeView;
import com.widgets.ui.swing.menu.MenuBuilder;

import java.awt.BorderLayout;
import java.io.File;
import java.io.PrintWriter;
import java.util.List;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTree;

public abstract class ReferencePanel extends AbstractTreeView<Frontend> implements ReferenceListener {

    private ReferencesView heapWalker;
    private HeapWalkerToolBar toolBar;
    private ReferenceTreeView actions;

    public ReferencePanel(ReferencesView heapWalker, HeapDocument document) {
        super(document);
        this.heapWalker = heapWalker;

        // getTitle is called during construction, before subclass fields are set, so
        // implementations must return a value that does not depend on them.
        setTitle("Heap Walker - " + getTitle());
    }

    protected abstract String getTitle();

    protected abstract ReferenceDirection getDirection();

    public abstract ObjectViewType getTreeType();

    public abstract AbstractReferenceTreePanel createTreeView(boolean compactTree, boolean filterByRoot);

    public abstract boolean isCompactView();

    public abstract boolean hasRootFilter();

    public ReferenceTreeView getActions() {
        return actions;
    }

    @Override
    public void onClear() {
        super.onClear();

        // Drops the tree view's saved state along with the base view's data.
        actions.clearState();
    }

    protected ReferencesView getHeapWalker() {
        return heapWalker;
    }

    @Override
    protected void addSummaryRows(List<SummaryRow> summary) {
        // Heap walker rows go before the base class's own summary rows.
        heapWalker.addSummary(summary);
        super.addSummaryRows(summary);
    }

    @Override
    protected boolean exportTo(PrintWriter out, File file) {
        // Writes the current tree first, then the heap walker's selection steps, and always
        // reports success.
        writeTreeSteps(getCurrentTree().getTree(), out, file);
        ReferencesView heapWalker = getHeapWalker();
        heapWalker.writeSelectionSteps(out, file);
        return true;
    }

    @Override
    protected void createComponents() {
        // Toolbar and tree view are created before the superclass step, so both exist when
        // layoutComponents adds them to the main panel.
        toolBar = new HeapWalkerToolBar(heapWalker);
        actions = new ReferenceTreeView(heapWalker, this);
        super.createComponents();
    }

    @Override
    protected void layoutComponents() {
        super.layoutComponents();

        JPanel panel = getMainPanel();
        panel.add(toolBar, BorderLayout.NORTH);
        panel.add(actions.getCardPanel(), BorderLayout.CENTER);
        finishLayout();
    }

    @Override
    public void onFilterChanged(HeapFilter filter) {
        super.onFilterChanged(filter);
        actions.refreshFilter();
    }

    public void setActive(boolean active) {
        if (active) {
            actions.showCard();
        } else {
            actions.showEmptyCard();
        }
        // The toolbar state is refreshed whether the view became active or inactive.
        toolBar.updateState();
    }

    public void onReferenceAdded(ReferencesState state) {
        AbstractReferenceTreePanel currentComponent = getCurrentTree();
        if (currentComponent != null) {
            // With no current tree there is nothing to save; onReferenceRemoved restores through
            // the same null check.
            currentComponent.saveSelection(state.getReference());
        }
    }

    public void onReferenceRemoved(ReferencesState state) {
        AbstractReferenceTreePanel currentComponent = getCurrentTree();
        if (currentComponent != null) {
            currentComponent.restoreSelection(state.getReference());
        }
    }

    public void refresh() {
        // Actions and buttons are turned off first, and within this method only the empty-set
        // branch turns actions back on.
        heapWalker.setActionsEnabled(false);
        HeapModel model = heapWalker.getOwner().getHeapWalker().getCurrentObjectSet();
        heapWalker.updateButtonState(false);
        if (model.getObjects().size() == 0) {
            actions.showEmptyCard();
            heapWalker.setActionsEnabled(true);
        } else {
            // The selection is looked up by the stored selected key, and when no object matches,
            // nothing is shown.
            HeapItemData selection = model.findSelection(heapWalker.getState().getSelectedKey());
            if (selection != null) {
                showSelection(selection);
            }
        }
    }

    public void showSelection(HeapItemData selection) {
        toolBar.setSelection(selection);
        actions.showObject(selection);
    }

    public void onSelectionCleared() {
    }

    public boolean supportsSelection() {
        return true;
    }

    public boolean supportsRefresh() {
        return true;
    }

    @Override
    public int getMaxItems() {
        return actions.getSettings().getLimit();
    }

    @Override
    public void setMaxItems(int maxItems) {
        actions.getSettings().setLimit(maxItems);
        // The application context is saved right after the limit changes.
        AppContext.getInstance().save();
    }

    @Override
    public InstanceDataItem getSelectedType() {
        // Requires a current tree that has a selected object node.
        return getCurrentTree().getSelectedObjectNode().getType();
    }

    @Override
    public void addLeftItems(Box box) {
    }

    @Override
    public void addRightItems(Box box) {
    }

    @Override
    public void onLayoutFinished() {
    }

    @Override
    public void onShown() {
    }

    public void setReadyState(boolean ready) {
        // Only the move to ready does any work here; becoming not ready leaves the buttons
        // unchanged.
        if (ready) {
            AbstractReferenceTreePanel currentComponent = getCurrentTree();
            if (currentComponent != null) {
                // Button state follows whether the tree has a selection, and the tree then re-runs
                // its selection handling.
                heapWalker.updateButtonState(currentComponent.hasSelection());
                currentComponent.onSelectionChanged();
            } else {
                heapWalker.updateButtonState(false);
            }
        }
    }

    protected AbstractReferenceTreePanel getCurrentTree() {
        return actions.getCurrentComponent();
    }

    @Override
    public void onHidden() {
    }

    @Override
    public Action getToolbarAction() {
        return actions.getToolbarAction();
    }

    @Override
    public void populatePopupMenu(JPopupMenu menu) {
        actions.populatePopup(menu);
    }

    @Override
    public JComponent getAdditionalComponent() {
        return null;
    }

    @Override
    public void setEnabledState(boolean enabled) {
        // Only disabling reaches the menu; enabling leaves the menu as it was.
        if (!enabled) {
            actions.setMenuEnabled(false);
        }
    }

    @Override
    protected void addMenuItems(MenuBuilder builder) {
        super.addMenuItems(builder);

        // Expand, collapse and show items form the middle section, followed by separators before
        // the bottom popup content.
        builder.add(actions.getExpandItem(), MenuBuilder.MIDDLE);
        builder.add(actions.getCollapseItem(), MenuBuilder.MIDDLE);
        builder.addSeparator(MenuBuilder.MIDDLE);
        builder.addItem(actions.getShowItem(), MenuBuilder.MIDDLE);
        builder.addSeparator(MenuBuilder.MIDDLE);
        builder.addSeparator(MenuBuilder.BOTTOM);
        builder.add(getPopupContent(), MenuBuilder.BOTTOM);
    }

    @Override
    protected boolean hasSummary() {
        return false;
    }

    @Override
    protected ArrayUtils getSummaryHelper() {
        return null;
    }

    @Override
    protected JTree getTree() {
        // Resolves through the current tree component, so the returned JTree changes whenever the
        // tree view switches components.
        return getCurrentTree().getTree();
    }

    public void clearSelection2() {
        actions.getCurrentComponent().getTree().clearSelection();
    }


}
