package com.zendeno.frontend.heap.view;

import com.common.base.swing.model.ModelOptions;
import com.common.ui.swing.model.DataModel;
import com.zendeno.core.comm.Message;
import com.zendeno.core.comm.data.HeapItemData;
import com.zendeno.core.comm.event.ComEventObserver;
import com.zendeno.core.comm.event.CommEvent;
import com.zendeno.frontend.IconLoader;
import com.zendeno.frontend.components.views.summary.SummaryModel;
import com.zendeno.frontend.components.views.summary.SummaryTreeTable;
import com.zendeno.frontend.framework.views.SummaryRow;
import com.zendeno.frontend.framework.views.ContentView;
import com.zendeno.frontend.heapwalker.HeapDocument;
import com.zendeno.frontend.heapwalker.actions.HeapViewAction;
import com.zendeno.frontend.heapwalker.selection.MainViewPanel;
import com.zendeno.frontend.heapwalker.selection.SelectionStepsPanel;
import com.zendeno.frontend.heapwalker.view.HeapModel;
import com.zendeno.frontend.heapwalker.view.HeapViewState;
import com.zendeno.frontend.heapwalker.view.HeapWalkerView;
import com.zendeno.frontend.heapwalker.view.ObjectSetInfo;
import com.zendeno.frontend.profile.HeapFilter;
import com.zendeno.frontend.profile.Snapshot;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A view of the heap walker. It shows either a table of classes (T) or single objects of the
 * current object set, one at a time by their index in the set. The views name the hooks of the
 * selection steps panel in their own words; this class joins the names.
 */
public abstract class AbstractHeapView<T extends AbstractSummaryTable<?>> extends SelectionStepsPanel {
    private final InstanceState state = new InstanceState();
    private T summaryTable;
    private JButton viewButton;
    private Box viewToolbar;
    private OptionsHolder optionsHolder;

    protected AbstractHeapView(MainViewPanel owner) {
        super(owner, false);
        createActions();
        createComponents();
        // the views offer the step action in their own tool bars
        initAction();
        createViews();
        initComponents();
        addListeners();
    }

    protected void initAction() {
        if (getAction() == null)
            super.initAction();
    }

    public MainViewPanel getMainView() {
        return getOwner();
    }

    public MainViewPanel getMainPanel() {
        return getOwner();
    }

    public MainViewPanel getWindow() {
        return getOwner();
    }

    /**
     * The document of the heap walker view.
     */
    public HeapDocument getDocument() {
        return getHeapWalkerView().getDocument();
    }

    private HeapWalkerView getHeapWalkerView() {
        return getOwner().getHeapWalkerView();
    }

    public void setAction(HeapViewAction action) {
        setSelectedAction(action);
    }

    public void setActiveAction(HeapViewAction action) {
        setSelectedAction(action);
    }

    protected JButton getActionButton() {
        return getUseButton();
    }

    protected JButton getShowButton() {
        return getUseButton();
    }

    /**
     * Reloads what the view shows.
     */
    protected JButton getViewButton() {
        return viewButton;
    }

    /**
     * The tool bar of a view that has its own actions in place of the use button.
     */
    protected Box getViewToolbar() {
        return viewToolbar;
    }

    protected Action getStepAction() {
        return getDefaultAction();
    }

    protected Action getDefaultAction() {
        return getShowAction();
    }

    protected Action getShowAction() {
        return null;
    }

    protected HeapViewAction createAction() {
        return getSettings();
    }

    protected HeapViewAction getSettings() {
        return getPanelSettings();
    }

    protected HeapViewAction getPanelSettings() {
        return null;
    }

    protected JPanel createContentPanel() {
        return createPanel();
    }

    protected JPanel createPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBackground(getBackground());
        if (summaryTable != null)
            panel.add(summaryTable, BorderLayout.CENTER);
        return panel;
    }

    protected JPopupMenu createPopupMenu() {
        return buildPopupMenu();
    }

    protected JPopupMenu buildPopupMenu() {
        return super.createPopupMenu();
    }

    public String getDisplayName() {
        return getTitle();
    }

    public String getTitle() {
        return getViewId();
    }

    public String getViewId() {
        HeapViewAction action = createAction();
        return action == null ? null : (String)action.getValue(Action.NAME);
    }

    public ContentView createFactory() {
        return getSnapshotView();
    }

    public ContentView getSnapshotView() {
        return summaryTable;
    }

    /**
     * The step action of the view is also offered in the context menu of the heap walker.
     */
    protected ModelOptions createOptions() {
        ModelOptions options = new ModelOptions();
        options.add(getStepAction(), ModelOptions.TOP);
        return options;
    }

    public HeapViewState getSidePanel() {
        return createState();
    }

    public HeapViewState createState() {
        return createViewState();
    }

    public HeapViewState createViewState() {
        return new HeapViewState();
    }

    public void onChangeEvent(HeapViewState state) {
        saveState(state);
    }

    /**
     * The index of the selected class, or of the object shown.
     */
    public void saveState(HeapViewState viewState) {
        viewState.setIndex(summaryTable != null ? getTable().getSelectedRow() : state.getIndex());
    }

    public void onSelectionChanged(HeapViewState viewState) {
        super.onSelectionChanged(viewState);
        loadState(viewState);
    }

    /**
     * The steps and summary follow the state, without restoring it.
     */
    public void applyState(HeapViewState state) {
        super.onSelectionChanged(state);
    }

    public void loadState(HeapViewState viewState) {
        restoreState(viewState);
    }

    public void restoreState(HeapViewState viewState) {
        if (summaryTable == null)
            showInstance(viewState != null ? viewState.getIndex() : state.getIndex());
        else if (viewState != null && viewState.getIndex() >= 0 && viewState.getIndex() < getTable().getRowCount())
            getTable().getSelectionModel().setSelectionInterval(viewState.getIndex(), viewState.getIndex());
    }

    public void applyFilter(HeapFilter filter) {
        onViewState(filter);
        onSnapshotChanged(getHeapWalkerView().getFrontend().getSnapshot());
    }

    public void onSnapshotChanged(Snapshot snapshot) {
        refreshCurrentView();
    }

    public void refreshCurrentView() {
        refreshClasses();
    }

    public void refreshClasses() {
        if (summaryTable != null)
            summaryTable.reloadData();
    }

    /**
     * With enabled false the views wait for another object set, which they show from its first
     * object on.
     */
    public void onActivated(boolean enabled) {
        if (!enabled)
            state.setIndex(0);
    }

    public void updateActionStates(boolean enabled) {
        updateButtonState(enabled);
    }

    public void setScopeEnabled(boolean enabled) {
        updateButtonState(enabled);
    }

    protected boolean isReady() {
        return isSelectionValid();
    }

    protected boolean isSelectionValid() {
        return true;
    }

    public void setActionsEnabled(boolean enabled) {
        super.setActionsEnabled(enabled);
        viewButton.setEnabled(enabled);
    }

    public void openHelp() {
        openClassesTab();
    }

    public void openClassesTab() {
        showGeneralSettings();
    }

    protected void onLoad() {
        applyPendingMode();
        showCurrentView();
        onDataChanged();
    }

    protected void applyPendingMode() {
        updateView();
    }

    protected void showCurrentView() {
        revalidate();
    }

    /**
     * The card is shown: a class table asks for the classes of the object set it does not have
     * yet.
     */
    public void onDataChanged() {
        HeapModel model = getHeapWalkerView().getCurrentObjectSet();
        if (summaryTable != null && model != null && model.getObjectSet() != null && model.getClassesResponse() == null)
            getHeapWalkerView().requestClassHistogram(model.getObjectSet());
    }

    public void onHide() {
        onClose();
    }

    protected void onClose() {
        hideProgress();
    }

    public void updateView() {
        updateSelection();
    }

    protected void createActions() {
        viewButton = new JButton("Reload", IconLoader.load("refresh_16.png"));
    }

    protected void createComponents() {
        viewToolbar = Box.createHorizontalBox();
        viewToolbar.setVisible(false);
    }

    protected void createViews() {
        summaryTable = createTable();
    }

    protected T createTable() {
        return null;
    }

    protected void addListeners() {
        viewButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                refreshCurrentView();
            }
        });
    }

    protected void addButtons(Box buttonBox) {
        super.addButtons(buttonBox);
        buttonBox.add(viewToolbar);
    }

    protected void addExtraButtons(Box box) {
        addToolbarItems(box);
    }

    protected void addToolbarItems(Box box) {
        buildToolbar(box);
    }

    protected void buildToolbar(Box box) {
        if (summaryTable == null)
            box.add(getOptionsHolder());
        box.add(viewButton);
    }

    public OptionsHolder getOptionsHolder() {
        if (optionsHolder == null)
            optionsHolder = new OptionsHolder();
        return optionsHolder;
    }

    public T getClassesTable() {
        return summaryTable;
    }

    public T getTreeHolder() {
        return summaryTable;
    }

    public T getDisplaySettings() {
        return summaryTable;
    }

    public JTable getTable() {
        return summaryTable.getTable();
    }

    public SummaryModel getTableModel() {
        return summaryTable.getTableModel();
    }

    public SummaryTreeTable getTreeTable() {
        return summaryTable.getTreeTable();
    }

    public void showCard(String name) {
        summaryTable.showCard(name);
    }

    public void clearContent() {
        summaryTable.clear();
    }

    /**
     * The entries the view lists.
     */
    protected DataModel getDataModel() {
        return null;
    }

    public void handleRowsAdded(List<SummaryRow> rows) {
        addSummary(rows);
    }

    /**
     * The data set of the current object set, which requests select from.
     */
    public int getSessionId() {
        return getHeapWalkerView().getCurrentSnapshot().getId();
    }

    public void sendRequest(Message request, ObjectSetInfo objectSet) {
        onRequest(request, objectSet);
    }

    public void showResult(Message request, ObjectSetInfo objectSet) {
        onRequest(request, objectSet);
    }

    public InstanceState getState() {
        return state;
    }

    /**
     * Shows the object with this index in the current object set. The objects are read from the
     * first one on, so an object that was not read yet is read after the ones before it.
     */
    public void showInstance(int index) {
        HeapModel model = getHeapWalkerView().getCurrentObjectSet();
        if (model == null || model.getObjectSet() == null || model.getObjectCount() == 0)
            return;
        index = Math.max(0, Math.min(index, model.getObjectCount() - 1));
        state.setIndex(index);
        getOptionsHolder().setOptionIndex(index);
        if (index < model.getObjects().size())
            getOwner().handleDataOrReferencesEvent(model.getObjects().get(index));
        else {
            model.getCursor().setPosition(model.getObjects().size());
            readOn(model, index);
        }
    }

    /**
     * Reads the objects of the set before the asked one into the model; the asked one is read
     * through the heap walker, which hands it to the views. A newer choice of object ends it.
     */
    private void readOn(final HeapModel model, final int index) {
        if (model.getObjects().size() == index) {
            getHeapWalkerView().requestPathToRoot(model.getObjectSet(), index == 0, model.getCursor());
            return;
        }
        getHeapWalkerView().getFrontend().getSessionManager().requestHeapItemDataAsync(model.getObjectSet(), model.getObjects().isEmpty(),
                                                                                       model.getCursor(), new ComEventObserver() {
            public void onEvent(final CommEvent event) {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        model.setReferenceData((HeapItemData)event.getPayload());
                        if (state.getIndex() == index && getHeapWalkerView().getCurrentObjectSet() == model)
                            readOn(model, index);
                    }
                });
            }
        });
    }

    /**
     * The object of the current object set that the view shows, by its index in the set.
     */
    public class InstanceState {
        private int index;

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public HeapItemData getSelection() {
            HeapModel model = getHeapWalkerView().getCurrentObjectSet();
            return model != null && index < model.getObjects().size() ? model.getObjects().get(index) : null;
        }

        /**
         * The id of the object shown, which its flag is kept by; null while it is not read.
         */
        public Long getSelectedKey() {
            HeapItemData selection = getSelection();
            return selection == null ? null : selection.getItem().getId();
        }

        public boolean isAvailable() {
            return getSelection() != null;
        }
    }

    /**
     * Chooses the object the view shows by its number in the object set.
     */
    public class OptionsHolder extends JPanel {
        private final SpinnerNumberModel model = new SpinnerNumberModel(1, 1, Integer.MAX_VALUE, 1);
        private final JLabel countLabel = new JLabel();
        private boolean adjusting;

        OptionsHolder() {
            setOpaque(false);
            add(new JLabel("Object"));
            add(new JSpinner(model));
            add(countLabel);
            model.addChangeListener(new ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                    if (!adjusting)
                        showInstance(model.getNumber().intValue() - 1);
                }
            });
        }

        public void setOptionIndex(int index) {
            HeapModel heapModel = getHeapWalkerView().getCurrentObjectSet();
            adjusting = true;
            model.setValue(Integer.valueOf(index + 1));
            adjusting = false;
            state.setIndex(index);
            countLabel.setText(heapModel == null ? "" : "of " + heapModel.getObjectCount());
        }

        /**
         * The components the view shows or hides with the choice of an object.
         */
        public void setOptionComponents(List<Component> components) {
            components.add(this);
        }
    }
}
