/*
 * Hosts one reference view per ReferenceViewMode as cards of a CardLayout, with a combo choosing
 * which view is current. Choosing a mode runs switchMode, which shows that card, deactivates the
 * others, adjusts toolbar and option visibility and rebuilds the popup menu from the new view.
 * ignoreModeEvents lets code change the mode without the refresh that a user choice triggers.
 * Filters, visibility, enablement and toolbar headers go to every view, while the default action,
 * data model, snapshot and saved state come from the current one. Outside results are routed
 * either to the current view or to the two cumulated views kept in their own fields.
 */
package com.zendeno.frontend.heap.view;

import com.common.ui.swing.StandardPopupMenu;
import com.common.ui.swing.model.DataModel;
import com.zendeno.core.comm.data.HeapItemData;
import com.zendeno.core.comm.data.ChildrenResult;
import com.zendeno.core.comm.data.ReferencesResult;
import com.zendeno.frontend.IconLoader;
import com.zendeno.frontend.export.views.ExportContext;
import com.zendeno.frontend.heapwalker.HeapDocument;
import com.zendeno.frontend.framework.views.ContentPanelBase;
import com.zendeno.frontend.framework.views.ContentView;
import com.zendeno.frontend.profile.HeapFilter;
import com.zendeno.frontend.settings.sections.ViewSection;
import com.zendeno.frontend.heapwalker.actions.HeapViewAction;
import com.zendeno.frontend.heapwalker.references.ReferenceListener;
import com.zendeno.frontend.heapwalker.references.ReferenceViewControls;
import com.zendeno.frontend.heapwalker.references.ReferenceViewMode;
import com.zendeno.frontend.heapwalker.references2.IncomingPanel;
import com.zendeno.frontend.heapwalker.references2.OutgoingReferences;
import com.zendeno.frontend.heapwalker.references3.GraphReferencesView;
import com.zendeno.frontend.heapwalker.references4.CumulatedOutView;
import com.zendeno.frontend.heapwalker.references4.CumulatedReferencesView;
import com.zendeno.frontend.heapwalker.selection.MainViewPanel;
import com.zendeno.frontend.heapwalker.view.HeapViewState;
import com.zendeno.frontend.treestate.ReferencesState;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class ReferencesView extends AbstractHeapView implements ActionListener
{
    public static final String TAB_NAME = "references";

    private static final Icon ICON = IconLoader.loadIcon("heap_references_48.png");

    /**
     * The view whose card is showing; it is the graph view at creation and is changed only by
     * switchMode.
     */
    private ReferenceViewControls currentView;

    /**
     * EnumMap iterates in enum declaration order, so cards, headers, footers and filters reach the
     * views in that order.
     */
    private EnumMap<ReferenceViewMode, ReferenceViewControls> views;

    /**
     * Kept outside the map as well because onReferenceEvent and onCumulatedEvent address these two
     * views directly.
     */
    private CumulatedReferencesView cumulatedInView;

    private CumulatedOutView cumulatedOutView;

    private JComboBox modeCombo;

    /**
     * While true, a mode change still switches the card but skips refreshCurrentView.
     */
    private boolean ignoreModeEvents;

    private CardLayout cardLayout;

    private JPanel cardPanel;

    /**
     * Components meant to be shown only for selectable ReferenceListener views; the list is handed
     * to the options holder when the toolbar is built.
     */
    private List<Component> optionComponents;

    private StandardPopupMenu popupMenu;

    /**
     * The mode to select at the next applyPendingMode call, after which it is cleared; null means
     * none is pending.
     */
    private ReferenceViewMode pendingMode;

    public ReferencesView (MainViewPanel mainViewPanel)
    {
        super(mainViewPanel);
        // The snapshot action is installed as the view action right after the base construction.
        setAction(getMainView().getSnapshotAction());
    }

    @Override
    public void actionPerformed (ActionEvent e)
    {
        if (e.getSource() == modeCombo)
            switchMode();
    }

    public ReferenceViewControls getCurrentView ()
    {
        return currentView;
    }

    public void refreshViews ()
    {
        // Every view is reactivated, not only the current one.
        for (ReferenceViewControls referenceViewControls : views.values())
            referenceViewControls.onActivate();
    }

    @Override
    public void onVisibleChanged (boolean visible)
    {
        super.onVisibleChanged(visible);
        if (visible)
        {
            // Showing the view returns to the first mode without a refresh; every view is then
            // told of the change, whether it is shown or hidden.
            ignoreModeEvents = true;
            modeCombo.setSelectedIndex(0);
            ignoreModeEvents = false;
        }

        for (ReferenceViewControls referenceViewControls : views.values())
            referenceViewControls.onVisibleChanged(visible);
    }

    @Override
    public void applyFilter (HeapFilter filter)
    {
        for (ReferenceViewControls referenceViewControls : views.values())
            referenceViewControls.applyFilter(filter);
    }

    @Override
    public HeapViewState createState ()
    {
        return new ReferencesState();
    }

    @Override
    public void saveState (HeapViewState state)
    {
        super.saveState(state);

        ReferencesState myState = (ReferencesState) state;
        myState.setModeIndex(modeCombo.getSelectedIndex());
        // The current view appends its own state after the mode index.
        currentView.saveState(myState);
    }

    @Override
    protected void applyPendingMode ()
    {
        super.applyPendingMode();
        if (pendingMode != null)
        {
            // The pending mode is applied once, without a refresh, and then dropped.
            ignoreModeEvents = true;
            modeCombo.setSelectedItem(pendingMode);
            ignoreModeEvents = false;
            pendingMode = null;
        }
    }

    @Override
    public void loadState (HeapViewState _state)
    {
        if (_state != null)
        {
            ReferencesState state = (ReferencesState) _state;
            int idx = state.getIndex();
            // A saved index at or past the object count falls back to 0; for example, index 9 with
            // 9 objects gives 0.
            if (idx >= getMainView().getSession().getCurrentObjectSet().getObjectCount())
                idx = 0;

            getOptionsHolder().setOptionIndex(idx);
            // The mode is restored before the refresh, so currentView is already the saved mode's
            // view when it refreshes and loads its state.
            ignoreModeEvents = true;
            modeCombo.setSelectedIndex(state.getModeIndex());
            ignoreModeEvents = false;
        }

        // The refresh runs once here, whether or not a state was given.
        refreshCurrentView();

        if (_state != null)
            currentView.loadState((ReferencesState) _state);

        super.loadState(_state);
    }

    @Override
    protected void createViews ()
    {
        optionComponents = new ArrayList<>();

        // The combo entries are the enum constants themselves, so getSelectedMode casts the
        // selected item back.
        modeCombo = new JComboBox<>(ReferenceViewMode.values());
        modeCombo.setName("modes");
        modeCombo.setRenderer(new DefaultListCellRenderer());

        HeapDocument document = (HeapDocument) getMainView().getSession().getDocument();

        views = new EnumMap<>(ReferenceViewMode.class);
        views.put(ReferenceViewMode.GRAPH, new GraphReferencesView(this, document));
        views.put(ReferenceViewMode.TREE_IN, new IncomingPanel(this, document));
        views.put(ReferenceViewMode.TREE_OUT, new OutgoingReferences(this, document));

        cumulatedInView = new CumulatedReferencesView(this, document);
        views.put(ReferenceViewMode.CUMULATED_IN, cumulatedInView);

        cumulatedOutView = new CumulatedOutView(this, document);
        views.put(ReferenceViewMode.CUMULATED_OUT, cumulatedOutView);

        // The graph view is current at the start, and the view button starts disabled.
        currentView = views.get(ReferenceViewMode.GRAPH);

        getViewButton().setEnabled(false);

        // views and currentView must be filled before createPanel, buildToolbar and buildPopupMenu
        // run, since those methods read them.
        super.createViews();
    }

    @Override
    protected void showCurrentView ()
    {
        super.showCurrentView();
        cardLayout.show(cardPanel, currentView.getCardName());
        updateVisibility();
    }

    private void updateVisibility ()
    {
        // Options appear only for a ReferenceListener that reports itself selectable. The cast on
        // refresh requires each view to also be a ContentPanelBase.
        setOptionsVisible(currentView instanceof ReferenceListener && ((ReferenceListener) currentView).isSelectable());
        setViewButtonsVisible(currentView.hasViewToolbar());
        currentView.setActive(true);
        ((ContentPanelBase) currentView).refreshContent();
    }

    private void setOptionsVisible (boolean visible)
    {
        for (Component optionComponent : optionComponents)
            optionComponent.setVisible(visible);
    }

    private void setViewButtonsVisible (boolean visible)
    {
        // The action button and the view toolbar are shown one at a time, never both.
        getActionButton().setVisible(!visible);
        getViewToolbar().setVisible(visible);
    }

    @Override
    protected void addListeners ()
    {
        super.addListeners();
        modeCombo.addActionListener(this);
    }

    @Override
    protected JPopupMenu buildPopupMenu ()
    {
        popupMenu = new StandardPopupMenu();
        // The current view's onReset runs each time before the menu is shown.
        popupMenu.addPopupMenuListener(new PopupMenuListener() {
                public void popupMenuWillBecomeVisible (PopupMenuEvent e)
                {
                    currentView.onReset();
                }
            
                public void popupMenuWillBecomeInvisible (PopupMenuEvent e)
                {}
            
                public void popupMenuCanceled (PopupMenuEvent e)
                {}
            });

        rebuildPopupMenu();
        return popupMenu;
    }

    private void rebuildPopupMenu ()
    {
        // The menu is emptied and refilled by the current view; switchMode calls this, so the
        // entries follow the mode.
        popupMenu.removeAll();
        currentView.populatePopupMenu(popupMenu);
    }

    @Override
    protected JPanel createPanel ()
    {
        cardLayout = new CardLayout();
        cardPanel = new JPanel(cardLayout);
        cardPanel.setBackground(Color.WHITE);

        // Views with a null card name get no card in the panel.
        for (ReferenceViewControls referenceView : views.values())
        {
            String cardName = referenceView.getCardName();
            if (cardName != null)
                cardPanel.add((JComponent) referenceView, cardName);
        }

        return cardPanel;
    }

    @Override
    public Action getDefaultAction ()
    {
        return currentView.getAction();
    }

    @Override
    protected DataModel getDataModel ()
    {
        return ((ContentPanelBase) currentView).getListModel();
    }

    @Override
    public ContentView getSnapshotView ()
    {
        return (ContentView) currentView;
    }

    @Override
    public String getTitle ()
    {
        // The title follows the combo's mode, which switchMode keeps in step with currentView.
        return getSelectedView().getCardName();
    }

    public ReferenceViewMode getSelectedMode ()
    {
        return (ReferenceViewMode) modeCombo.getSelectedItem();
    }

    private ReferenceViewControls getSelectedView ()
    {
        return views.get(getSelectedMode());
    }

    @Override
    public void setActionsEnabled (boolean enabled)
    {
        super.setActionsEnabled(enabled);
        // The mode combo and every view, not only the current one, follow the enabled flag.
        modeCombo.setEnabled(enabled);

        for (ReferenceViewControls referenceViewControls : views.values())
            referenceViewControls.setActionsEnabled(enabled);
    }

    public void onReferenceEvent (ReferencesResult event)
    {
        // Reference results always go to the cumulated incoming view, whatever mode is current.
        cumulatedInView.showSelection(event);
    }

    /**
     * isIncoming decides whether the cumulated incoming or the cumulated outgoing view receives
     * the root row.
     */
    public void onCumulatedEvent (ChildrenResult event)
    {
        (event.isIncoming() ? cumulatedInView : cumulatedOutView).setRootRow(event);
    }

    public void onInstanceSelected (HeapItemData selection)
    {
        // Ignored unless the current view is a ReferenceListener; a null selection disables the
        // actions and is still passed on.
        if (currentView instanceof ReferenceListener)
        {
            if (selection == null)
                setActionsEnabled(false);

            ((ReferenceListener) currentView).showSelection(selection);
        }
    }

    @Override
    public void openHelp ()
    {
        getMainView().getSession().getStartPanel().showHelp(ViewSection.HelpTopic.REFERENCES);
    }

    @Override
    public synchronized void refreshCurrentView ()
    {
        currentView.refresh();
    }

    @Override
    public Icon getIcon ()
    {
        return ICON;
    }

    @Override
    protected HeapViewAction getSettings ()
    {
        // Settings use the export action, while the constructor installs the snapshot action as
        // the view action.
        return getMainView().getExportAction();
    }

    @Override
    protected void buildToolbar (Box box)
    {
        // Toolbar order: the mode combo, each view's header, the base toolbar, then each view's
        // footer; the option components are handed to the options holder last.
        box.add(new ComboBoxWrapper(modeCombo, false));
        for (ReferenceViewControls referenceViewControls : views.values())
            referenceViewControls.addHeader(box);

        super.buildToolbar(box);

        for (ReferenceViewControls referenceViewControls : views.values())
            referenceViewControls.addFooter(box);

        getOptionsHolder().setOptionComponents(optionComponents);
    }

    private void switchMode ()
    {
        // The mode is read from the combo, so the view follows whatever selection fired the event.
        currentView = getSelectedView();

        String cardName = currentView.getCardName();
        cardLayout.show(cardPanel, cardName);

        // Every other view is deactivated; updateVisibility activates the current one.
        for (ReferenceViewControls referenceViewControls : views.values())
        {
            if (referenceViewControls != currentView)
                referenceViewControls.setActive(false);
        }

        updateVisibility();
        updateView();

        rebuildPopupMenu();

        // Programmatic switches made under ignoreModeEvents skip the refresh.
        if (!ignoreModeEvents)
            refreshCurrentView();
    }

    @Override
    protected void onClose ()
    {
        // The current view is hidden before the base class closes.
        currentView.onHide();
        super.onClose();
    }

    @Override
    public void onDataChanged ()
    {
        super.onDataChanged();
        // The current view is told it is shown after the base class handles the data change.
        currentView.onShown();
    }

    @Override
    public void addExportOption (JPanel options, ExportContext.ExportOptions exportOptions)
    {
        // the card is shown as its button shows it, then the mode that the export asks for
        getMainView().showCard(TAB_NAME, true, false, null);
        // viewMode is upper-cased to an enum constant name, for example "graph" gives GRAPH; a
        // name with no constant makes valueOf throw IllegalArgumentException. The combo is set
        // without ignoreModeEvents, so switchMode also refreshes the view.
        String mode = exportOptions.getOptions().get("viewMode");
        if (mode != null)
            modeCombo.setSelectedItem(ReferenceViewMode.valueOf(mode.toUpperCase()));
        super.addExportOption(options, exportOptions);
    }

    /**
     * Only stored here; applyPendingMode selects it later.
     */
    public void setPendingMode (ReferenceViewMode mode)
    {
        pendingMode = mode;
    }
}
