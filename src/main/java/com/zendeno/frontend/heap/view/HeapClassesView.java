/*
 * Shows the classes of the current heap object set, either as a flat table or, when the scope
 * selector is in package mode, as a package tree, and turns the selection into follow-up
 * object-set requests. Class statistics come from the window's current object set into
 * displayResults, which builds entries with PackageEntry.buildEntries, fills the tree or table
 * model and switches the shown card. The selectedObjects field holds the shared selection:
 * ClassesTable.setSelectedObjects writes it, and ShowInstancesAction reads it, expands packages
 * into their classes and sends a filter request. The updatingSelection flag lets code change the
 * scope selector without its listener reloading the classes. UseClassObjectsAction sets a one-shot
 * flag that the show action reads on its next run.
 */
package com.zendeno.frontend.heap.view;

import com.framework.ui.swing.BaseAction;
import com.framework.ui.swing.StyledPopupMenu;
import com.framework.ui.swing.menu.MenuBuilder;
import com.jidesoft.grid.Row;
import com.zendeno.core.comm.commands.ClassFilterMessage;
import com.zendeno.core.comm.commands.FilterListRequest;
import com.zendeno.core.comm.commands.ProfilingMode;
import com.zendeno.core.model.BaseEntry;
import com.zendeno.core.model.RecordType;
import com.zendeno.core.model.InstanceDataItem;
import com.zendeno.core.model.PackageEntry;
import com.zendeno.core.model.ProfilingEntry;
import com.zendeno.core.heap.model.naming.ClassNameResolver;
import com.zendeno.frontend.IconLoader;
import com.zendeno.frontend.framework.views.SummaryRow;
import com.zendeno.frontend.components.views.summary.SummaryModel;
import com.zendeno.frontend.components.views.summary.SummaryNode;
import com.zendeno.frontend.components.views.summary.SummaryRenderer;
import com.zendeno.frontend.components.views.summary.ViewContent;
import com.zendeno.frontend.components.views.summary.actions.InstancesAction;
import com.zendeno.frontend.heapwalker.classes.ClassSummaryModel;
import com.zendeno.frontend.results.ClassResult;
import com.zendeno.frontend.results.PackageResult;
import com.zendeno.frontend.heapwalker.actions.HeapViewAction;
import com.zendeno.frontend.settings.sections.ViewSection;
import com.zendeno.frontend.profile.Snapshot;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableModel;

/**
 * Registers itself as the PackageEntry listener when displayResults calls
 * PackageEntry.buildEntries, and binds the base view to the inner ClassesTable that createTable
 * builds.
 */
public class HeapClassesView extends AbstractHeapView<HeapClassesView.ClassesTable> implements ViewContent, PackageEntry.Listener {
    public static final String NAME = "classes";
    private static final String VIEW_ID = "zendeno.views.heapwalker.classes";
    private static final Icon ICON = IconLoader.load("heap_classes_48.png");

    private InstancesAction instancesAction;
    private com.zendeno.frontend.components.views.summary.actions.ReferencesAction referencesAction;
    private ShowInstancesAction showAction;
    /**
     * Current selection written by ClassesTable.setSelectedObjects; null when nothing is selected,
     * and read by ShowInstancesAction and isSelectionValid.
     */
    private ProfilingEntry[] selectedObjects;
    private com.zendeno.frontend.components.views.ScopeSelector scopeSelector;
    /**
     * True only around programmatic scope changes, so the scope listener in addListeners skips
     * refreshClasses and the selection clearing.
     */
    private boolean updatingSelection;
    private UseClassObjectsAction useClassObjectsAction;

    public HeapClassesView(com.zendeno.frontend.heapwalker.selection.MainViewPanel mainPanel) {
        super(mainPanel);
    }

    @Override
    public String getViewId() {
        return VIEW_ID;
    }

    @Override
    public void updateActionStates(boolean enabled) {
        super.updateActionStates(enabled);

        // Outside package mode this becomes true only if some selected table row is an instance
        // entry whose name is not java.lang.Class; with no selected rows it stays false.
        boolean hasInstances = false;

        // in package mode the tree always offers class objects
        if (!isPackageMode()) {
            int[] selectedRows = getTable().getSelectedRows();
            ClassNameResolver nameResolver = getMainPanel().getWindow().getViewSettings().getTypeNames();

            for (int row : selectedRows) {
                // Each selected row index is read from the flat table model and cast to
                // ProfilingEntry before the test.
                if (isInstanceObject((ProfilingEntry)getTableModel().getRow(row), nameResolver)) {
                    hasInstances = true;
                    break;
                }
            }
        }
        else
            hasInstances = true;

        // The class-objects action needs both the base enable flag and a qualifying selection.
        useClassObjectsAction.setEnabled(enabled && hasInstances);
    }

    /**
     * True only for INSTANCE_OF_CLASS entries whose resolved display name is not exactly
     * java.lang.Class; the show action uses the same test to filter the targets of class-object
     * requests.
     */
    private boolean isInstanceObject(ProfilingEntry entry, ClassNameResolver<InstanceDataItem> nameResolver) {
        return entry.getType() == RecordType.INSTANCE_OF_CLASS && !entry.getDisplayName(nameResolver).equals("java.lang.Class");
    }

    @Override
    public void setScopeEnabled(boolean enabled) {
        super.setScopeEnabled(enabled);
        scopeSelector.setEnabled(enabled);
    }

    /**
     * Read from the scope selector on every call rather than cached, so it always matches the
     * combo box.
     */
    public ProfilingMode getGroupingMode() {
        return scopeSelector.getSelectedMode();
    }

    @Override
    public void onActivated(boolean firstTime) {
        super.onActivated(firstTime);
        // Captured before the reset so the classes are rebuilt only when the reset actually
        // changes the mode.
        ProfilingMode previousMode = getGroupingMode();

        // The table is filled again when the views were disabled for another object set, and the
        // scope goes back to the default every time the view is activated.
        if (!firstTime)
            getClassesTable().refresh();

        resetToDefaultScope();
        // The reset is hidden from the listener, so the reload happens here. If the selector
        // already held the default, the mode is unchanged and nothing is rebuilt; otherwise
        // refreshClasses rebuilds the rows for the new mode.
        if (getGroupingMode() != previousMode)
            refreshClasses();
    }

    @Override
    public TableModel createTableModel(ArrayList<ProfilingEntry> selectedObjects) {
        // Model creation and population are both delegated to the ClassesTable, which receives the
        // given entries.
        ClassesTable classesTable = getClassesTable();
        ClassSummaryModel model = classesTable.createModel();
        classesTable.populateModel(model, selectedObjects);
        return model;
    }

    @Override
    public com.zendeno.frontend.heapwalker.view.HeapViewState createViewState() {
        return new com.zendeno.frontend.heapwalker.view.state.HeapTreeState();
    }

    @Override
    public void saveState(com.zendeno.frontend.heapwalker.view.HeapViewState state) {
        // The scope index is stored next to the base state so restoreState can put the selector
        // back before the classes are rebuilt.
        super.saveState(state);
        ((com.zendeno.frontend.heapwalker.view.state.HeapTreeState)state).setScopeIndex(scopeSelector.getSelectedIndex());
    }

    @Override
    public void restoreState(com.zendeno.frontend.heapwalker.view.HeapViewState state) {
        if (state != null) {
            com.zendeno.frontend.heapwalker.view.state.HeapTreeState treeState = (com.zendeno.frontend.heapwalker.view.state.HeapTreeState)state;
            // The flag suppresses the scope listener, so the single refreshClasses below is the
            // only reload.
            updatingSelection = true;
            scopeSelector.setSelectedIndex(treeState.getScopeIndex());
            updatingSelection = false;
        }

        // Runs for a null state too; the base restore happens only after the rows have been
        // rebuilt.
        refreshClasses();
        super.restoreState(state);
    }

    @Override
    public void openClassesTab() {
        getMainPanel().getWindow().getStartPanel().showHelp(ViewSection.HelpTopic.CLASSES);
    }

    @Override
    public void onSnapshotChanged(Snapshot snapshot) {
        getClassesTable().reloadData();
    }

    @Override
    protected boolean isSelectionValid() {
        // Invalid only in package mode when the first selected object is a package entry; in table
        // mode, or with no selection, the selection counts as valid.
        return !isPackageMode() || selectedObjects == null || !(selectedObjects[0] instanceof PackageEntry);
    }

    @Override
    public synchronized void refreshClasses() {
        // Reads the class statistics held by the window's current object set; a null response
        // disables the scope selector in displayResults.
        displayResults(getMainPanel().getWindow().getCurrentObjectSet().getClassesResponse());
    }

    public synchronized void displayResults(com.zendeno.core.comm.data.ClassStatistics classesResponse) {
        // Old content is cleared first, so a null response leaves the view empty with the scope
        // disabled.
        clearContent();

        if (classesResponse != null) {
            setScopeEnabled(true);
            ProfilingMode groupingMode = getGroupingMode();
            List classList = classesResponse.getStats();

            SummaryModel model;
            boolean groupByPackage = getDisplaySettings().isGroupByPackage();
            // Entries are built for the current grouping mode and the group-by-package display
            // setting. Names are resolved with the window's type name settings, and this view is
            // registered as listener.
            ArrayList entries = PackageEntry.buildEntries(classList, groupingMode, getMainPanel().getWindow().getViewSettings().getTypeNames(), this, groupByPackage);

            // The target model follows the same mode test as the card switch below, so the tree
            // model receives rows only when the tree card is shown.
            if (isPackageMode())
                model = getTreeModel();
            else
                model = getTableModel();

            model.setRows(entries);

            // package grouping is shown in the tree table
            if (groupingMode == ProfilingMode.PACKAGE) {
                // In package mode the entries also go to the tree table through populateTree,
                // after the tree model rows are set.
                showCard("treeTable");
                ((ClassesTable)getClassesTable()).populateTree(entries, -1);
            }
            else
                showCard("table");
        }
        else
            setScopeEnabled(false);
    }

    private SummaryModel getTreeModel() {
        return getTreeHolder().getModel();
    }

    @Override
    public Icon getIcon() {
        return ICON;
    }

    protected BaseEntry getSelectedObject() {
        // Stays null when nothing is selected in the component that matches the current mode.
        BaseEntry selectedObject = null;

        if (isPackageMode()) {
            com.zendeno.frontend.components.views.summary.SummaryTreeTable treeTable = getTreeTable();
            // A null row for the selected index leaves the result null.
            com.zendeno.frontend.heapwalker.tree.rows.EntryRow entryRow = (com.zendeno.frontend.heapwalker.tree.rows.EntryRow)treeTable.getRowAt(treeTable.getSelectedRow());

            if (entryRow != null)
                selectedObject = entryRow.getEntry();
        }
        else {
            int selectedRow = getTable().getSelectedRow();
            // A negative index means the flat table has no selection.
            if (selectedRow >= 0)
                selectedObject = (BaseEntry)getTableModel().getRow(selectedRow);
        }

        return selectedObject;
    }

    protected boolean hasMultipleSelection() {
        // Counts the selected rows in whichever component matches the current mode.
        JTable table = isPackageMode()?getTreeTable():getTable();
        return table.getSelectedRowCount()>1;
    }

    @Override
    public com.zendeno.frontend.profile.CallFilter getActionContext() {
        return getMainPanel().getWindow().getFrontend().getCallFilter();
    }

    @Override
    public String getSelectedDescription() {
        BaseEntry selectedObject = getSelectedObject();
        // A null selection gives a null description; otherwise the name comes from the same type
        // name resolver used elsewhere in the view.
        return selectedObject == null ? null : selectedObject.getDisplayName(getMainPanel().getWindow().getViewSettings().getTypeNames());
    }

    @Override
    public String getSubtitle() {
        return null;
    }

    @Override
    public String getTooltip() {
        return null;
    }

    public void selectObjects(ProfilingEntry[] selectedObjects) {
        // The scope moves to index 1 with the listener suppressed, so no reload happens here
        // before the caller's objects become the selection.
        updatingSelection = true;
        scopeSelector.setSelectedIndex(1);
        updatingSelection = false;

        getClassesTable().setSelectedObjects(selectedObjects);
        // setSelectedObjects has already picked an action from the instance counts; this call then
        // sets the panel's selection action.
        setActiveAction(getPanelSettings());
        refreshSelection();
    }

    public UseClassObjectsAction getUseClassObjectsAction() {
        return useClassObjectsAction;
    }

    public boolean selectMatchingRows(BaseEntry[] objects) {
        // The default scope is restored first without a reload, and matches are looked up in the
        // flat table model only.
        resetToDefaultScope();
        SummaryModel model = getTableModel();
        int rowCount = model.getRowCount();

        ArrayList rows = new ArrayList();

        // Example: with rows A, B, C and objects {C, A}, row 0 starts a new selection interval,
        // row 2 is added to it, and rows holds A then C in table order.
        for (int i = 0; i < rowCount; i++) {
            ProfilingEntry object = (ProfilingEntry)model.getRow(i);

            for (BaseEntry baseEntry : objects) {
                if (object.equals(baseEntry)) {
                    // The first match replaces any earlier selection; later matches extend it.
                    if (rows.size() == 0)
                        getTable().getSelectionModel().setSelectionInterval(i, i);
                    else
                        getTable().getSelectionModel().addSelectionInterval(i, i);
                    rows.add(object);
                }
            }
        }

        boolean success;

        // With no match the method returns false and leaves the selection model and
        // selectedObjects as they were.
        if (rows.size() == 0)
            success = false;
        else {
            getClassesTable().setSelectedObjects(rows.toArray(new ProfilingEntry[rows.size()]));
            setActiveAction(getPanelSettings());
            refreshSelection();
            success = true;
        }

        return success;
    }

    public void resetToDefaultScope() {
        // Index 0 is the default scope; the flag keeps the listener from reloading the classes.
        updatingSelection = true;
        scopeSelector.setSelectedIndex(0);
        updatingSelection = false;
    }

    @Override
    protected void createActions() {
        super.createActions();

        // Built after the base actions; instancesAction and referencesAction both receive the
        // window's frontend and this view.
        showAction = new ShowInstancesAction(this);

        com.zendeno.frontend.Frontend frontend = getMainPanel().getWindow().getFrontend();
        instancesAction = new InstancesAction(frontend, this);
        referencesAction = new com.zendeno.frontend.components.views.summary.actions.ReferencesAction(frontend, this);
        useClassObjectsAction = new UseClassObjectsAction();
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        // The selector is created here and placed in the toolbar by addToolbarItems.
        scopeSelector = new com.zendeno.frontend.components.views.ScopeSelector(false);
    }

    @Override
    protected void addToolbarItems(Box box) {
        // The scope combo comes before the base toolbar items, separated by a 5-pixel strut.
        box.add(new ComboBoxWrapper(scopeSelector));
        box.add(Box.createHorizontalStrut(5));
        super.addToolbarItems(box);
    }

    @Override
    protected void addListeners() {
        super.addListeners();

        scopeSelector.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Only user-driven scope changes reload the classes and clear the selection of the
                // component that matches the new mode.
                if (!updatingSelection) {
                    refreshClasses();

                    if (isPackageMode())
                        getTreeTable().clearSelection();
                    else
                        getTable().clearSelection();
                }
            }
        });
    }

    @Override
    protected HeapViewAction getPanelSettings() {
        return getMainPanel().getSelectionAction();
    }

    @Override
    protected Action getShowAction() {
        return showAction;
    }

    @Override
    protected ClassesTable createTable() {
        return new ClassesTable((com.zendeno.frontend.heapwalker.HeapDocument)getMainPanel().getWindow().getDocument());
    }

    @Override
    protected JPopupMenu createPopupMenu() {
        // The popup has two entries: the show button's action and the class-objects action, each
        // with its own menu text.
        JPopupMenu popupMenu = new StyledPopupMenu();

        JMenuItem showInstancesItem = new JMenuItem(getShowButton().getAction());
        showInstancesItem.setText("Selected Instances");
        popupMenu.add(showInstancesItem);

        JMenuItem useClassObjectsItem = new JMenuItem(useClassObjectsAction);
        useClassObjectsItem.setText("Selected java.lang.Class Objects");
        popupMenu.add(useClassObjectsItem);

        return popupMenu;
    }

    private void updateButtonStates() {
        BaseEntry selectedObject = getSelectedObject();
        // Instances and references are enabled only for a single selected entry that is not a
        // package.
        boolean isInstanceNode = selectedObject != null && !(selectedObject instanceof PackageEntry);
        boolean multipleSelection = hasMultipleSelection();
        instancesAction.setEnabled(isInstanceNode && !multipleSelection);
        referencesAction.setEnabled(isInstanceNode && !multipleSelection);
    }

    protected boolean isPackageMode() {
        return getGroupingMode() == ProfilingMode.PACKAGE;
    }

    /**
     * Sends a filter request for the current selectedObjects; useClassObjects chooses between a
     * class-object filter message and a plain object list request.
     */
    private class ShowInstancesAction extends com.zendeno.frontend.actions.ViewAction {
        public boolean useClassObjects;

        public ShowInstancesAction(HeapClassesView heapClassesView) {
            super(heapClassesView);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // With no selection there is no request and no call to the base action.
            if (selectedObjects == null) return;
            super.actionPerformed(e);
            boolean containsPackage = false;
            int selectedObjectsLength;

            // Packages can appear in the selection only in package mode, so the scan is skipped
            // otherwise.
            if (getGroupingMode() == ProfilingMode.PACKAGE)
                for (int i = 0, selectedObjectsLength1 = selectedObjects.length; i < selectedObjectsLength1; i++) {
                    if (selectedObjects[i] instanceof PackageEntry) {
                        containsPackage = true;
                        break;
                    }
                }

            ProfilingEntry[] objects;
            com.zendeno.frontend.heapwalker.view.ObjectSetInfo result;

            // selected packages are expanded into their classes
            if (containsPackage) {
                selectedObjectsLength = selectedObjects.length;

                ArrayList packages = new ArrayList();
                ArrayList classes = new ArrayList();

                // Example: the selection [package P with children X and Y, class Z] gives objects
                // [X, Y, Z] and packages [P], and the result is a PackageResult over P.
                for (int i = 0; i < selectedObjectsLength; i++) {
                    ProfilingEntry entry = selectedObjects[i];
                    if (entry instanceof PackageEntry) {
                        PackageEntry packageEntry = (PackageEntry)entry;
                        packages.add(packageEntry);

                        for (ProfilingEntry child : packageEntry.getChildren())
                            classes.add(child);
                    }
                    else
                        classes.add(entry);
                }

                objects = (ProfilingEntry[])classes.toArray(new ProfilingEntry[classes.size()]);
                ProfilingEntry[] packageArray = (ProfilingEntry[])packages.toArray(new ProfilingEntry[packages.size()]);
                result = new PackageResult(packageArray, useClassObjects, getMainPanel().getWindow());
            }
            else {
                objects = selectedObjects;
                // Without packages the selection is sent unchanged and described by a ClassResult.
                result = new ClassResult(objects, useClassObjects, getMainPanel().getWindow());
            }

            com.zendeno.core.comm.Message command;
            
            if (useClassObjects) {
                ClassNameResolver nameResolver = getMainPanel().getWindow().getViewSettings().getTypeNames();

                List filteredTargets = new ArrayList();

                // Only the object ids of instance entries other than java.lang.Class are kept; if
                // none qualify, the message gets an empty list.
                for (ProfilingEntry entry : objects) {
                    if (isInstanceObject(entry, nameResolver))
                        filteredTargets.add(entry.getObjectId());
                }

                command = new ClassFilterMessage(0, filteredTargets, false, true);
            }
            else
                command = new FilterListRequest(getSessionId(), Arrays.asList(objects), false);

            sendRequest(command, result);
            // Cleared after each send, so one UseClassObjectsAction affects only the next request.
            useClassObjects = false;
        }
    }

    /**
     * Inner table bound to the enclosing view: its actions, menu, selection and export all go
     * through HeapClassesView fields and methods.
     */
    public class ClassesTable extends AbstractSummaryTable<ClassSummaryModel> {
        private ClassesTable(com.zendeno.frontend.heapwalker.HeapDocument heapDocument) {
            super(HeapClassesView.this, heapDocument, false);
            setPanelTitle("Heap Walker - Classes");
        }

        public InstancesAction getInstancesAction() {
            return instancesAction;
        }

        public com.zendeno.frontend.components.views.summary.actions.ReferencesAction getReferencesAction() {
            return referencesAction;
        }

        @Override
        public void onDisplayed() {
            super.onDisplayed();
            // Button states are recomputed each time the table is displayed.
            updateButtonStates();
        }

        @Override
        protected void configureMenu(MenuBuilder menuBuilder) {
            super.configureMenu(menuBuilder);
            // Both summary actions and a separator go into the default menu group after the base
            // items.
            menuBuilder.addAction(instancesAction, MenuBuilder.DEFAULT_GROUP);
            menuBuilder.addAction(referencesAction, MenuBuilder.DEFAULT_GROUP);
            menuBuilder.addSeparator(MenuBuilder.DEFAULT_GROUP);
        }

        @Override
        protected ClassSummaryModel createModel() {
            // Passes false here, while createTreeModel passes true for the tree model.
            return new ClassSummaryModel(this, false);
        }

        @Override
        protected void populateModel(SummaryModel model, ArrayList<?> s) {
            super.populateModel(model, s);
        }

        @Override
        protected ClassSummaryModel createTreeModel() {
            return new ClassSummaryModel(this, true);
        }

        @Override
        public com.zendeno.frontend.profile.help.HelpProvider getHelpProvider() {
            return new ViewSection(getContextObject(), ViewSection.HelpTopic.CLASSES);
        }

        @Override
        protected String getTitleText() {
            return "Classes";
        }

        @Override
        protected SummaryRenderer createCellRenderer() {
            return new com.zendeno.frontend.heapwalker.classes.ClassSummaryTree(this);
        }

        public HeapClassesView getOwner() {
            return HeapClassesView.this;
        }

        @Override
        protected boolean isGroupingByPackage() {
            // Grouping follows the scope selector's package mode.
            return isPackageMode();
        }

        @Override
        protected void onRowsAdded(List<SummaryRow> summaryRows) {
            // The view's handler runs before the base class handles the added rows.
            handleRowsAdded(summaryRows);
            super.onRowsAdded(summaryRows);
        }

        @Override
        protected Row createRow(Object entryObject, SummaryModel model) {
            ProfilingEntry entry = (ProfilingEntry)entryObject;
            SummaryNode row = new com.zendeno.frontend.heapwalker.tree.rows.EntryRow(entry, model);

            // Package entries get one child row for each row of their child model; other entries
            // become rows without children.
            if (entry instanceof PackageEntry) {
                SummaryModel childModel = (SummaryModel)((PackageEntry)entry).getChildModel();

                for (ProfilingEntry child : (ArrayList<ProfilingEntry>)(ArrayList)childModel.getRows())
                    row.addChild(new com.zendeno.frontend.heapwalker.tree.rows.ChildEntryRow(child, childModel));
            }

            return row;
        }

        @Override
        protected synchronized boolean exportTo(PrintWriter printWriter, File file) {
            // The class details are written after the base table export, and the export reports
            // the result of the base table export.
            boolean success = super.exportTo(printWriter, file);
            exportDetails(printWriter, file);
            return success;
        }

        @Override
        protected boolean isExportable() {
            return true;
        }

        @Override
        public boolean setSelectedObjects(Object[] objects) {
            // Reports a change for any non-null array, even one equal to the current selection.
            boolean selectionChanged = objects != null;

            selectedObjects = (ProfilingEntry[])objects;

            if (objects != null) {
                // Example: one selected class with an instance count of 1 activates the snapshot
                // action; two classes, or one class with 5 instances, activate the retained
                // action; null clears the active action.
                if (selectedObjects.length == 1 && selectedObjects[0].getInstanceCount() == 1)
                    setActiveAction(getMainPanel().getSnapshotAction());
                else
                    setActiveAction(getMainPanel().getRetainedAction());
            }
            else
                setActiveAction(null);

            // Button states are recomputed from the component selection after every assignment,
            // including null.
            updateButtonStates();
            return selectionChanged;
        }

        @Override
        protected void installSelectionListener() {
            super.installSelectionListener();

            final JTable table = getTable();
            table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
                @Override
                public void valueChanged(ListSelectionEvent e) {
                    // Turns both actions on when a row gets selected while instancesAction is off;
                    // this listener never disables them, which is left to updateButtonStates.
                    if (!instancesAction.isEnabled() && table.getSelectedRow() > -1) {
                        instancesAction.setEnabled(true);
                        referencesAction.setEnabled(true);
                    }
                }
            });
        }

        @Override
        protected Object[] createArray(int length) {
            // Returns a ProfilingEntry array, the element type that setSelectedObjects casts its
            // argument to.
            return new ProfilingEntry[length];
        }
    }

    /**
     * Arms the show action for class objects: it activates the export action, sets the flag on
     * showAction and refreshes the selection.
     */
    public class UseClassObjectsAction extends BaseAction {
        public UseClassObjectsAction() {
            putValue(Action.NAME, "Use Selected java.lang.Class Objects");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            setActiveAction(getMainPanel().getExportAction());
            // Read and cleared by ShowInstancesAction.actionPerformed after it sends its request.
            showAction.useClassObjects = true;
            refreshSelection();
        }
    }
}
