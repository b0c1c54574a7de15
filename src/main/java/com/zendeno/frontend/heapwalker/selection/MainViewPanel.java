/*
 * A Swing panel for a heap walker that shows one of several result views at a time as cards in a
 * CardLayout, each registered by name in cardViews. Incoming result events are handed straight to
 * the view that owns them, and some are routed by which card is current. showCard records a
 * history entry, switches currentCard, loads the chosen view, shows its card and selects the
 * matching toolbar action in the status bar. Below the cards, a split pane holding a content table
 * can be shown or hidden to follow the view's filter-selected flag, and the divider position is
 * kept across hide and show. The constructor must run createViews, createLayoutComponents and
 * layoutViews in that order, because each step uses objects the one before it built.
 */
package com.zendeno.frontend.heapwalker.selection;

import com.shared.gui.util.PlatformSupport;
import com.zendeno.core.comm.commands.ClassFilterMessage;
import com.zendeno.core.comm.commands.ProfilingMode;
import com.zendeno.core.comm.data.AllocationsEvent;
import com.zendeno.core.comm.data.AllocationsResult;
import com.zendeno.core.comm.data.ChronoEvent;
import com.zendeno.core.comm.data.ClassStatistics;
import com.zendeno.core.comm.data.ChildrenResult;
import com.zendeno.core.comm.data.FlagEvent;
import com.zendeno.core.comm.data.HeapItemData;
import com.zendeno.core.comm.data.ReferencesResult;
import com.zendeno.core.comm.event.EventInfo;
import com.zendeno.core.model.ProfilingEntry;
import com.zendeno.core.model.BaseEntry;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.framework.views.ContentView;
import com.zendeno.frontend.heap.graph.links.ObjectLink;
import com.zendeno.frontend.heapwalker.view.AbstractHeapPanel;
import com.zendeno.frontend.heap.walker.ContentTable;
import com.zendeno.frontend.heapwalker.view.HeapViewState;
import com.zendeno.frontend.heapwalker.view.HeapWalkerNavigator;
import com.zendeno.frontend.heapwalker.view.HeapWalkerView;
import com.zendeno.frontend.heap.walker.ObjectNavigation.ObjectTarget;
import com.zendeno.frontend.results.InstanceResult;
import com.zendeno.frontend.heapwalker.actions.AllocationsAction;
import com.zendeno.frontend.heapwalker.actions.BiggestObjectsAction;
import com.zendeno.frontend.heapwalker.actions.ChronoAction;
import com.zendeno.frontend.heapwalker.actions.ClassesAction;
import com.zendeno.frontend.heapwalker.actions.DataAction;
import com.zendeno.frontend.heapwalker.actions.HeapViewAction;
import com.zendeno.frontend.heapwalker.actions.ReferencesAction;
import com.zendeno.frontend.heap.walker.views.BiggestObjectsView;
import com.zendeno.frontend.heap.walker.views.AllocationsView;
import com.zendeno.frontend.heap.view.DataView;
import com.zendeno.frontend.heap.view.HeapClassesView;
import com.zendeno.frontend.heap.view.HeapWalkerModel;
import com.zendeno.frontend.heap.walker.views.HprofNotice;
import com.zendeno.frontend.heap.view.ReferencesView;
import com.zendeno.frontend.heap.walker.views.RetainedSizeNotice;
import com.zendeno.frontend.heap.walker.views.SelectionNotice;
import com.zendeno.frontend.heapwalker.chrono.ChronoView;
import com.zendeno.frontend.heapwalker.references.ReferenceViewMode;
import com.zendeno.frontend.profile.HeapFilter;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

public class MainViewPanel extends AbstractHeapPanel
{
    public static final String HOME_CARD = "home";
    /**
     * A negative divider value means an offset up from the bottom of the host panel. With -130 and
     * a host 600 pixels high, the first showSplitPane places the divider at 470. With a host 200
     * pixels high it gives 70, which is raised to the minimum of 100.
     */
    private static final int UNSET_DIVIDER = -130;
    private HeapClassesView classesView;
    private HeapWalkerModel allocationsView;
    private BiggestObjectsView biggestObjectsView;
    private ReferencesView referencesView;
    private DataView dataView;
    private AllocationsView chronoView;
    private SelectionNotice referencesNotice;
    private SelectionNotice dataNotice;
    private SelectionNotice chronoNotice;
    private ChronoView noChronoNotice;
    private HprofNotice allocationsHprofNotice;
    private HprofNotice chronoHprofNotice;
    private RetainedSizeNotice biggestObjectsRetainedNotice;
    /**
     * Each action field holds the type it is declared with, whatever its name says; for example,
     * selectionAction is the ClassesAction.
     */
    private ClassesAction selectionAction;
    private AllocationsAction retainedAction;
    private BiggestObjectsAction gcAction;
    private ReferencesAction exportAction;
    private DataAction snapshotAction;
    private ChronoAction helpAction;
    /**
     * All six actions, in creation order. setToolbarEnabled uses every entry, and showCard selects
     * the first entry that matches a card name.
     */
    private HeapViewAction[] toolbarItems;
    private JPanel cardPanel;
    private CardLayout cardLayout;
    private SelectionToggleBar statusBar;
    private ContentTable contentTable;
    private JScrollPane contentScroll;
    private JSplitPane splitPane;
    /**
     * Stays negative until showSplitPane first converts it to an absolute pixel position. After
     * that, only positive locations read back in hideSplitPane replace it.
     */
    private int savedDividerLocation = -130;
    /**
     * No card is registered under "home", so currentView() returns null until showCard switches to
     * a registered name.
     */
    private String currentCard = "home";
    /**
     * Maps each card name to its view. The same keys are the CardLayout constraints, so
     * cardLayout.show finds a card by name regardless of map iteration order.
     */
    private Map<Object, SelectionStepsPanel> cardViews = new HashMap();
    /**
     * Holds the card panel either directly in its center or inside splitPane as the top component,
     * never both at once.
     */
    private JPanel splitHost;

    /**
     * Actions come first, then components, and layoutViews last, because it registers the
     * components built in the step before.
     */
    public MainViewPanel(HeapWalkerView view) {
        super(view);
        createViews();
        createLayoutComponents();
        layoutViews();
    }

    public String getCurrentTitle() {
        SelectionStepsPanel panel = currentView();
        return panel != null ? panel.getDisplayName() : null;
    }

    /**
     * Returns null while currentCard names something that is not in cardViews, such as the initial
     * "home".
     */
    private SelectionStepsPanel currentView() {
        return (SelectionStepsPanel)this.cardViews.get(currentCard);
    }

    /**
     * The content of the card of this name when it can export, else null.
     */
    public ContentView getExportView(String name) {
        SelectionStepsPanel view = this.cardViews.get(name);
        return view == null ? null : view.createFactory();
    }

    /**
     * Expects a card to have been shown first, since currentView() is null while currentCard is
     * still "home".
     */
    public void refreshCurrentView() {
        currentView().updateSummary();
    }

    @Override
    public JMenuItem[] getPopupMenuItems() {
        SelectionStepsPanel view = currentView();

        // Returns null when no card is current; otherwise returns the current view's step-model
        // menu items.
        return view == null ? null : view.getStepsModel().getMenuItems();
    }

    public void setToolbarEnabled(boolean enabled) {
        for (HeapViewAction action : this.toolbarItems) {
            action.setEnabled(enabled);
        }
    }

    /**
     * Returns the HeapWalkerModel registered as the "allocations" card, not the HeapClassesView
     * registered as "classes".
     */
    public HeapWalkerModel getClassesView() {
        return this.allocationsView;
    }

    public BiggestObjectsView getBiggestObjectsView() {
        return this.biggestObjectsView;
    }

    public ReferencesView getReferencesView() {
        return this.referencesView;
    }

    public SelectionToggleBar getStatusBar() {
        return this.statusBar;
    }

    public ContentTable getContentTable() {
        return this.contentTable;
    }

    public ClassesAction getSelectionAction() {
        return this.selectionAction;
    }

    public AllocationsAction getRetainedAction() {
        return this.retainedAction;
    }

    public BiggestObjectsAction getGcAction() {
        return this.gcAction;
    }

    public HeapViewAction getHelpAction() {
        return this.helpAction;
    }

    public ReferencesAction getExportAction() {
        return this.exportAction;
    }

    public DataAction getSnapshotAction() {
        return this.snapshotAction;
    }

    public void handleClassesEvent(ClassStatistics event) {
        this.classesView.displayResults(event);
    }

    public void handleAllocationsEvent(AllocationsEvent event) {
        this.allocationsView.onAllocationsEvent(event);
    }

    public void handleAllocationsResult(AllocationsResult result) {
        this.allocationsView.onAllocationsResult(result);
    }

    public void handleReferencesEvent(ReferencesResult event) {
        this.referencesView.onReferenceEvent(event);
    }

    public void handleReferencesUpdate(ChildrenResult event) {
        this.referencesView.onCumulatedEvent(event);
    }

    public void handleDataEvent(FlagEvent event) {
        this.dataView.applyFlagEvent(event);
    }

    /**
     * The choice depends only on the current card. If the references card is showing, it gets the
     * instance; for any other card, including notices, the data view is updated.
     */
    public void handleDataOrReferencesEvent(HeapItemData event) {
        if (currentView() == this.referencesView)
            this.referencesView.onInstanceSelected(event);
        else
            this.dataView.setInstanceSelection(event);
    }

    public void handleChronoEvent(ChronoEvent event) {
        this.chronoView.onChronoEvent(event);
    }

    public void showBiggestObject(ObjectTarget target) {
        this.biggestObjectsView.showObject(target);
    }

    /**
     * Re-enables the six main views before reloading the table, so they are active when the new
     * content arrives.
     */
    public void reloadContent() {
        setAllViewsEnabled(true);
        this.contentTable.reload();
    }

    /**
     * Affects only the six main views; notice cards are left unchanged.
     */
    public void setAllViewsEnabled(boolean enabled) {
        this.classesView.onActivated(enabled);
        this.allocationsView.onActivated(enabled);
        this.biggestObjectsView.onActivated(enabled);
        this.referencesView.onActivated(enabled);
        this.dataView.onActivated(enabled);
        this.chronoView.onActivated(enabled);
    }

    /**
     * Turns off the actions of all six main views, then refreshes the references view.
     * activateViews turns the actions back on.
     */
    public void resetToReferences() {
        setViewsActive(false);
        this.referencesView.refreshViews();
    }

    public void activateViews() {
        setViewsActive(true);
    }

    /**
     * After each view applies the filter, the split pane is synced to the view's filter-selected
     * flag rather than to the filter argument.
     */
    public synchronized void applyFilter(HeapFilter filter) {
        this.classesView.applyFilter(filter);
        this.allocationsView.applyFilter(filter);
        this.biggestObjectsView.applyFilter(filter);
        this.referencesView.applyFilter(filter);
        this.dataView.applyFilter(filter);
        this.chronoView.applyFilter(filter);

        updateSplitPane();
    }

    public String getCurrentCardName() {
        return this.currentCard;
    }

    /**
     * Returns null with no current card. Otherwise it takes the view's side-panel state object and
     * passes it through onChangeEvent before returning it. showCard stores this value in history
     * for the card being left.
     */
    public HeapViewState getCurrentState() {
        SelectionStepsPanel view = currentView();

        if (view == null)
            return null;

        HeapViewState state = view.getSidePanel();

        view.onChangeEvent(state);
        return state;
    }

    public boolean hasMatchingItems(BaseEntry[] matches) {
        return this.classesView.selectMatchingRows(matches);
    }

    public void applyItemFilter(ProfilingEntry[] entries) {
        this.classesView.selectObjects(entries);
    }

    public void openBrowser(ObjectLink link, ProfilingMode mode, boolean select) {
        this.allocationsView.openBrowser(link, mode, select);
    }

    public void openLinkedView(ObjectLink link, ProfilingMode firstMode) {
        this.allocationsView.openLinkedView(link, firstMode);
    }

    public void openLinkedChart(ObjectLink link, ProfilingMode firstMode) {
        this.allocationsView.openLinkedChart(link, firstMode);
    }

    /**
     * Builds a class filter for the current snapshot that holds only classId. arrayId appears only
     * in the text of the InstanceResult. The ClassesAction is set as the pending action before
     * beginObjectSet starts the request.
     */
    public void selectMonitorItem(long classId, long arrayId) {
        HeapWalkerView view = getView();

        int snapshotId = view.getCurrentSnapshot().getSnapshotId();
        ClassFilterMessage message = new ClassFilterMessage(snapshotId, Collections.singleton(Long.valueOf(classId)), false, false, true);

        view.setPendingAction(this.selectionAction);
        view.beginObjectSet(message, new InstanceResult(new String[]{"External selection from monitor views, ID ", String.valueOf(arrayId), ""}, view));
    }

    /**
     * Scans the current object set in order for an entry with this object id. Only when one is
     * found does it set GRAPH as the pending mode and fire the ReferencesAction with a synthetic
     * event. For ids [5, 9], id 9 returns true after switching, while id 7 returns false and
     * changes nothing.
     */
    public boolean selectObjectById(long id) {
        HeapWalkerView view = getView();
        ArrayList items = view.getCurrentObjectSet().getItems();
        boolean matchFound = false;

        for (Object item1 : items) {
            ProfilingEntry item = (ProfilingEntry)item1;

            if (item.getObjectId() == id) {
                matchFound = true;
                break;
            }
        }

        if (!matchFound) {
            return false;
        }

        this.exportAction.setPendingSelection(ReferenceViewMode.GRAPH);
        this.exportAction.actionPerformed(new ActionEvent(this, 0, null));

        return true;
    }

    public void showCard(String name, boolean skipHistory, boolean disableViews, HeapViewState state) {
        HeapWalkerView view = getView();
        // Visibility is read before the card changes, so showDefaultView runs only when the panel
        // was hidden when the call began.
        boolean visible = isVisible();

        // The history entry records the card being left (HOME_CARD while the controller is at
        // home), that card's current state, and the target name, so the back action then has
        // somewhere to return to.
        if (!skipHistory) {
            HeapWalkerNavigator controller = view.getController();

            view.getController().navigateTo(controller.isAtHome() ? HOME_CARD : this.currentCard, getCurrentState(), name);
            view.getBackAction().setEnabled(true);
        }

        if (disableViews) {
            setAllViewsEnabled(false);
        }

        view.updateCompareToggle();

        // name must be a registered card; otherwise view2 is null and the onLoad call below throws
        // a NullPointerException.
        SelectionStepsPanel view2 = (SelectionStepsPanel)this.cardViews.get(name);

        // currentCard is set before updateCurrentView and onLoad, so that currentView() already
        // returns the new card during those calls.
        this.currentCard = name;
        // The view is reset when shown, so the pending mode and the saved state come after that.
        updateCurrentView();
        view2.onLoad();
        view2.onSelectionChanged(state);

        // The card is made visible only after the view has loaded and received its state.
        this.cardLayout.show(this.cardPanel, name);

        if (!visible) {
            view.showDefaultView();
        }

        // Notice cards are named after their action plus a suffix, matching the keys in
        // layoutViews, so a notice selects its owning action. For example, if an action's name is
        // "chrono", both "chrono" and "chronohprofNotice" select it. The first match wins, and
        // with no match the status bar keeps its selection.
        for (HeapViewAction action : this.toolbarItems) {
            String actionName = action.getName();

            if ((name.equals(actionName)) ||
                (name.equals(actionName + "selectionNotice")) ||
                (name.equals(actionName + "retainedSizeNotice")) ||
                (name.equals(actionName + "hprofNotice")) ||
                (name.equals(action.getHintText()))) {
                this.statusBar.select(action);
                break;
            }
        }
    }

    /**
     * Does nothing with no current card or when isWritable is false.
     */
    public void updateCurrentView() {
        SelectionStepsPanel view = currentView();

        if ((view != null) && (isWritable()))
            view.onVisibleChanged(true);
    }

    /**
     * False when the application runs headless; being protected, it can be overridden in a
     * subclass.
     */
    protected boolean isWritable()
    {
        return !FrontendApplication.getInstance().isHeadless();
    }

    /**
     * Does the same as updateSplitPane, and also stores the flag in the current settings when
     * there are any, syncs the toolbar split button and revalidates the view. It does nothing
     * while no card is current.
     */
    public void updateSplitLayout() {
        if (currentView() != null) {
            boolean state = getView().isFilterSelected();

            if (state)
                showSplitPane();
            else {
                hideSplitPane();
            }
            if (getView().getCurrentSettings() != null)
                getView().getCurrentSettings().setFilterSelected(state);
            getView().getWindow().getToolbar().getSplitButton().setSelected(state);
            getView().revalidate();
        }
    }

    /**
     * The visibility flag makes repeated calls harmless. The divider location is read before the
     * split pane is taken apart. A location of 0 or less, such as from a pane that was never laid
     * out, does not overwrite the saved value. For example, hiding at 470 saves 470, and the next
     * show restores it.
     */
    private void hideSplitPane()
    {
        if (!this.splitPane.isVisible())
            return;
        int location = this.splitPane.getDividerLocation();

        this.splitHost.remove(this.splitPane);
        this.splitPane.setTopComponent(null);
        this.splitHost.add(this.cardPanel, "Center");
        this.splitHost.revalidate();
        this.splitHost.repaint();
        this.splitPane.setVisible(false);

        if (location > 0)
            this.savedDividerLocation = location;
    }

    /**
     * Returns early if already visible. Otherwise it moves the card panel out of the host and into
     * the top of the split. The saved location is converted from a bottom offset once and then
     * kept, so later shows reuse the same pixel position.
     */
    private void showSplitPane()
    {
        if (this.splitPane.isVisible())
            return;
        this.splitPane.setVisible(true);
        this.splitHost.remove(this.cardPanel);
        this.splitPane.setTopComponent(this.cardPanel);

        // a negative location is an offset from the bottom of the host panel
        if (this.savedDividerLocation < 0) {
            int newLocation = this.splitHost.getSize().height + this.savedDividerLocation;

            this.savedDividerLocation = Math.max(100, newLocation);
        }

        this.splitPane.setDividerLocation(this.savedDividerLocation);
        this.splitHost.add(this.splitPane, "Center");

        this.splitPane.revalidate();
        this.splitHost.revalidate();
        this.splitHost.repaint();
    }

    /**
     * After the base close, the split pane is synced and the current view's selection is cleared
     * with a null state before the controls refresh.
     */
    @Override
    public void onClose() {
        super.onClose();
        updateSplitPane();

        SelectionStepsPanel view = currentView();

        if (view != null)
            view.onSelectionChanged(null);
        getView().refreshControls();
    }

    @Override
    protected void onActivate()
    {
        getView().prepareView();
        getView().refreshControls();
    }

    /**
     * Each action receives this panel. The array order here fixes the order showCard uses to match
     * names.
     */
    private void createViews() {
        this.selectionAction = new ClassesAction(this);
        this.retainedAction = new AllocationsAction(this);
        this.gcAction = new BiggestObjectsAction(this);
        this.exportAction = new ReferencesAction(this);
        this.snapshotAction = new DataAction(this);
        this.helpAction = new ChronoAction(this);
        this.toolbarItems = new HeapViewAction[] { this.selectionAction, this.retainedAction, this.gcAction, this.exportAction, this.snapshotAction, this.helpAction };
    }

    /**
     * The notice cards take their icons from the views they stand for, so they must be built after
     * those views. JSplitPane(0) is a vertical split with the table below. A resize weight of 1.0
     * gives all extra height to the cards, so the table keeps its size when the window grows. The
     * divider is restyled only when the UI is a BasicSplitPaneUI, because only that UI exposes its
     * divider.
     */
    private void createLayoutComponents()
    {
        this.cardPanel = new JPanel(this.cardLayout = new CardLayout());
        this.statusBar = new SelectionToggleBar(this);
        this.classesView = new HeapClassesView(this);
        this.allocationsView = new HeapWalkerModel(this);
        this.biggestObjectsView = new BiggestObjectsView(this);
        this.referencesView = new ReferencesView(this);
        this.dataView = new DataView(this);
        this.chronoView = new AllocationsView(this);
        this.referencesNotice = new SelectionNotice(this, this.referencesView.getIcon(), "references");
        this.dataNotice = new SelectionNotice(this, this.dataView.getIcon(), "data");
        this.chronoNotice = new SelectionNotice(this, this.chronoView.getIcon(), "chrono");
        this.noChronoNotice = new ChronoView(this);
        this.allocationsHprofNotice = new HprofNotice(this, this.allocationsView.getIcon());
        this.chronoHprofNotice = new HprofNotice(this, this.chronoView.getIcon());
        this.biggestObjectsRetainedNotice = new RetainedSizeNotice(this, this.biggestObjectsView.getIcon(), "biggestObjects");

        this.contentTable = new ContentTable(getView());
        this.contentScroll = new JScrollPane(this.contentTable);
        this.contentScroll.setBackground(Color.WHITE);
        // Adds 5 pixels of empty space on the left and right outside the scroll pane's existing
        // border.
        this.contentScroll.setBorder(
                BorderFactory.createCompoundBorder(
                        BorderFactory.createEmptyBorder(0, 5, 0, 5),
                        this.contentScroll.getBorder())
        );
        this.contentScroll.getViewport().setBackground(getBackground());
        this.splitPane = new JSplitPane(0);
        this.splitPane.setBorder(null);
        this.splitPane.setBottomComponent(this.contentScroll);
        this.splitPane.setOneTouchExpandable(false);
        this.splitPane.setContinuousLayout(true);
        this.splitPane.setResizeWeight(1.0D);
        this.splitPane.setVisible(false);

        if ((this.splitPane.getUI() instanceof BasicSplitPaneUI)) {
            BasicSplitPaneUI splitUi = (BasicSplitPaneUI)this.splitPane.getUI();
            BasicSplitPaneDivider divider = splitUi.getDivider();
            divider.setBorder(null);
            divider.setBackground(Color.WHITE);
            divider.setForeground(Color.WHITE);
        }

        if (PlatformSupport.useOpaqueBackgrounds()) {
            this.splitPane.setOpaque(true);
            this.splitPane.setBackground(Color.WHITE);
        }
    }

    /**
     * Registers the six main views and seven notice cards. The notice keys join the view name to a
     * suffix that showCard checks. Each entry is added to the card panel with its key as the
     * constraint. The host panel starts with the cards alone, and the status bar sits below.
     */
    private void layoutViews() {
        setLayout(new BorderLayout());

        this.cardViews.put("classes", this.classesView);
        this.cardViews.put("allocations", this.allocationsView);
        this.cardViews.put("biggestObjects", this.biggestObjectsView);
        this.cardViews.put("references", this.referencesView);
        this.cardViews.put("data", this.dataView);
        this.cardViews.put("chrono", this.chronoView);
        this.cardViews.put("referencesselectionNotice", this.referencesNotice);
        this.cardViews.put("dataselectionNotice", this.dataNotice);
        this.cardViews.put("chronoselectionNotice", this.chronoNotice);
        this.cardViews.put("noChronoNotice", this.noChronoNotice);
        this.cardViews.put("allocationshprofNotice", this.allocationsHprofNotice);
        this.cardViews.put("chronohprofNotice", this.chronoHprofNotice);
        this.cardViews.put("biggestObjectsretainedSizeNotice", this.biggestObjectsRetainedNotice);
        for (Map.Entry entry : this.cardViews.entrySet()) {
            this.cardPanel.add((Component)entry.getValue(), entry.getKey());
        }
        this.splitHost = new JPanel(new BorderLayout());
        this.splitHost.setBackground(getBackground());
        this.splitHost.add(this.cardPanel, "Center");
        add(this.splitHost, "Center");
        add(this.statusBar, "South");
    }

    /**
     * Affects the actions of the six main views only; the notice cards are not included.
     */
    private void setViewsActive(boolean active) {
        this.classesView.setActionsEnabled(active);
        this.allocationsView.setActionsEnabled(active);
        this.biggestObjectsView.setActionsEnabled(active);
        this.referencesView.setActionsEnabled(active);
        this.dataView.setActionsEnabled(active);
        this.chronoView.setActionsEnabled(active);
    }

    /**
     * Syncs split visibility to the filter-selected flag without touching settings, the toolbar
     * button or revalidation of the view.
     */
    public void updateSplitPane() {
        if (getView().isFilterSelected()) {
            showSplitPane();
        } else {
            hideSplitPane();
        }
    }

    public void commitCurrentView() {
        SelectionStepsPanel view = currentView();

        if (view != null)
            view.onHide();
    }

    /**
     * Starts the current view's progress display, if there is a current view.
     */
    public void clearCurrentView() {
        SelectionStepsPanel view = currentView();

        if (view != null)
            view.scheduleProgress();
    }

    /**
     * Undoes clearCurrentView by hiding progress and re-enabling the view's actions.
     */
    public void reloadCurrentView() {
        SelectionStepsPanel view = currentView();

        if (view != null) {
            view.hideProgress();
            view.setActionsEnabled(true);
        }
    }

    /**
     * Reports whether the current view's progress panel is visible, and false when no card is
     * current.
     */
    public boolean isCurrentViewVisible() {
        SelectionStepsPanel view = currentView();

        return view != null ? view.getProgressPanel().isVisible() : false;
    }

    public void handleCurrentEvent(EventInfo event) {
        SelectionStepsPanel view = currentView();

        if (view != null)
            view.handleEvent(event);
    }
}
