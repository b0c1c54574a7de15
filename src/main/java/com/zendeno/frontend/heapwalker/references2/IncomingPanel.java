/*
 * Incoming-references view of the heap walker, built on ReferencePanel with a ReferenceTreePanel
 * as its tree. It adds an ExpandAction, exposed as getToolBar, and a ShowIncomingAction to its
 * menus. A toggle button made from the ExpandAction sits at the right of the header and is visible
 * only while the panel is ready. createActions must run before createComponents, since the toggle
 * button is created from the action.
 */
package com.zendeno.frontend.heapwalker.references2;

import com.zendeno.core.comm.commands.ReferenceDirection;
import com.zendeno.frontend.heapwalker.HeapDocument;
import com.zendeno.frontend.heap.view.ReferencesView;
import com.zendeno.frontend.heapwalker.references.ObjectViewType;
import com.zendeno.frontend.reference.actions.ExpandAction;
import com.zendeno.frontend.reference.actions.ShowIncomingAction;
import com.widgets.ui.swing.menu.MenuBuilder;

import javax.swing.Box;
import javax.swing.JButton;

public class IncomingPanel extends ReferencePanel {

    private static final String PREFERENCE_KEY = "zendeno.views.heapwalker.references.treeIncoming";
    private static final String TREE_NAME = "incomingTree";

    private ExpandAction toolBar2;
    private ShowIncomingAction options;
    private JButton toggleButton;

    public IncomingPanel(ReferencesView references, HeapDocument document) {
        super(references, document);
    }

    public String getViewId() {
        return PREFERENCE_KEY;
    }

    public void refreshTree() {
        AbstractReferenceTreePanel currentComponent = getCurrentTree();
        // There may be no tree component yet, and then the refresh is skipped.
        if (currentComponent != null) {
            currentComponent.selectCurrentObject();
        }
    }

    public ExpandAction getToolBar() {
        return toolBar2;
    }

    public ShowIncomingAction getOptions() {
        return options;
    }

    public String getTreeName() {
        return TREE_NAME;
    }

    public AbstractReferenceTreePanel createTreeView(boolean compactTree, boolean filterByRoot) {
        // compactTree is not used; only filterByRoot is passed on to the new tree panel.
        return new ReferenceTreePanel(this, filterByRoot);
    }

    public boolean isCompactView() {
        return false;
    }

    @Override
    public boolean hasRootFilter() {
        return true;
    }

    @Override
    protected void createActions() {
        super.createActions();
        toolBar2 = new ExpandAction(this);
        options = new ShowIncomingAction(this);
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        // Depends on createActions having already set toolBar2.
        toggleButton = toolBar2.createButton(false);
    }

    @Override
    public void setEnabledState(boolean enabled) {
        super.setEnabledState(enabled);
        // Keeps the expand action in step with the enabled state as well as whatever the
        // superclass updates.
        toolBar2.setEnabled(enabled);
    }

    @Override
    protected void addMenuItems(MenuBuilder builder) {
        super.addMenuItems(builder);
        builder.add(toolBar2, MenuBuilder.TOP);
        builder.add(options, MenuBuilder.TOP);
        builder.addSeparator(MenuBuilder.TOP);
    }

    public void collapseAll() {
        // Requires a current tree component to exist.
        getCurrentTree().collapseSiblingsOfSelected();
    }

    @Override
    public void addRightItems(Box box) {
        super.addRightItems(box);
        // A 5-pixel gap separates the toggle button from the items the superclass adds.
        box.add(Box.createHorizontalStrut(5));
        box.add(toggleButton);
    }

    @Override
    public void setReadyState(boolean ready) {
        super.setReadyState(ready);
        // The toggle button shows only while the panel is ready and hides otherwise.
        toggleButton.setVisible(ready);
    }

    protected String getTitle() {
        return "Incoming References";
    }

    protected ReferenceDirection getDirection() {
        return ReferenceDirection.INCOMING;
    }

    @Override
    public ObjectViewType getTreeType() {
        return ObjectViewType.TREE_INCOMING;
    }

}
