/*
 * Shows the data of the selected heap item in a list whose rows come from one of two sources. A
 * ClassFieldsSource is used for combo index 0 and for selections whose item is not a FieldEntity,
 * and a FlaggedInstanceSource is used otherwise. setInstanceSelection picks the source and refills
 * the instance combo. Choosing a combo entry later switches the source again through
 * onInstanceSelected, while resetSelection forces the first source back. The Flagged check box and
 * its drop-down menu change flags in the session's current object set, and two
 * FlaggedInstancesAction objects turn the flagged set into a result view; currentSource,
 * ignoreComboEvents, lastSelectedItem and keyDirection are shared by these paths.
 */
package com.zendeno.frontend.heap.view;

import com.common.ui.swing.ButtonUtils;
import com.common.ui.swing.DropDownButton;
import com.common.ui.swing.ExtComboBox;
import com.common.ui.swing.StandardPopupMenu;
import com.common.ui.swing.model.DataModel;
import com.zendeno.core.model.FieldEntity;
import com.zendeno.core.model.InstanceDataItem;
import com.zendeno.core.comm.data.FlagEvent;
import com.zendeno.core.comm.data.HeapItemData;
import com.zendeno.core.comm.commands.ClassFilterMessage;
import com.zendeno.frontend.heapwalker.HeapDocument;
import com.zendeno.frontend.actions.InstanceQueryAction;
import com.zendeno.frontend.actions.ViewAction;
import com.zendeno.frontend.heap.view.ClassFieldsSource;
import com.zendeno.frontend.heap.view.FlaggedInstanceSource;
import com.zendeno.frontend.heap.view.InstanceCellRenderer;
import com.zendeno.frontend.heap.view.InstanceSource;
import com.zendeno.frontend.IconLoader;
import com.zendeno.frontend.heapwalker.actions.HeapViewAction;
import com.zendeno.frontend.heapwalker.selection.MainViewPanel;
import com.zendeno.frontend.heapwalker.view.HeapModel;
import com.zendeno.frontend.heapwalker.view.HeapViewState;
import com.zendeno.frontend.results.InstanceResult;
import com.zendeno.frontend.treestate.DataState;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Collection;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import net.miginfocom.swing.MigLayout;

public class DataView extends AbstractHeapListView<InstanceSource> implements ActionListener
{
    public static final String TAB_NAME = "data";

    private static final Icon ICON = IconLoader.loadIcon("heap_data_48.png");

    /**
     * Preferred width in pixels forced onto the instance combo; its height stays the one the combo
     * computes for itself.
     */
    private static final int COMBO_WIDTH = 200;

    private JComboBox instanceCombo;

    private JCheckBox flagCheckBox;

    private JMenuItem selectedFieldItem;

    /**
     * Popup entries shown one at a time: thisInstanceItem while the class-fields source is
     * current, thisClassItem while the flagged-instance source is.
     */
    private JMenuItem thisInstanceItem;

    private JMenuItem thisClassItem;

    private JMenuItem flaggedItem, unflaggedItem;

    /**
     * Set through setFilter and only read back by isInstanceFilterEnabled; true until the first
     * call.
     */
    private boolean instanceFilterEnabled = true;

    /**
     * While true the combo listener does not switch sources, so index changes made by the code
     * itself are not handled as user choices.
     */
    private boolean ignoreComboEvents;

    /**
     * Combo entry chosen before the current one, used to go back when a separator is picked with
     * the mouse; null after the combo model is replaced.
     */
    private Object lastSelectedItem;

    /**
     * -1 after Up, 1 after Down, 0 for any other key; the combo listener uses it to step past a
     * separator and resets it to 0 after each event.
     */
    private int keyDirection;

    private ClassFieldsSource instanceSource;

    private FlaggedInstanceSource classSource;

    /**
     * Points to instanceSource or classSource once createSource has run, since only those two are
     * ever assigned.
     */
    private InstanceSource currentSource;

    private InstanceQueryAction flagAction;

    private FlaggedInstancesAction flagAllAction;

    private FlaggedInstancesAction unflagAllAction;

    private HeapWalkerToolBar filterPanel;

    private DropDownButton flagButton;

    private JMenuItem removeFlagsItem;

    private JMenuItem flagUpToItem;

    public DataView (MainViewPanel mainViewPanel)
    {
        super(mainViewPanel);
    }

    @Override
    public String getTitle ()
    {
        // The title is the view key of whichever source is current, so it changes with the combo
        // entry.
        return currentSource.getViewKey();
    }

    public HeapWalkerToolBar getFilterPanel ()
    {
        return filterPanel;
    }

    /**
     * Serves the two popup entries, the Flagged check box and the two flag menu entries. Flag
     * changes apply to the row key selected in the view state, and each one ends with
     * updateFlagActions so that the flagged and unflagged actions follow the new flag count.
     */
    public void actionPerformed (ActionEvent e)
    {
        Object source = e.getSource();

        if (source == thisInstanceItem || source == thisClassItem)
        {
            // The table selection is dropped and the export action is installed before the source
            // reloads its rows.
            getTable().clearSelection();
            setAction(getMainView().getExportAction());
            refreshSource();
        }
        else if (source == flagCheckBox)
        {
            getMainView().getSession().getCurrentObjectSet().setFlagged(getState().getSelectedKey(), flagCheckBox.isSelected());
            updateFlagActions();
        }
        else if (source == removeFlagsItem)
        {
            getMainView().getSession().getCurrentObjectSet().removeFlags();
            // The check box is set by hand to match the model: after all flags are removed, the
            // current item counts as unflagged.
            flagCheckBox.setSelected(false);
            updateFlagActions();
        }
        else if (source == flagUpToItem)
        {
            getMainView().getSession().getCurrentObjectSet().flagUpTo(getState().getSelectedKey());
            // Flagging up to the selected index includes the selected item, so the box is ticked.
            flagCheckBox.setSelected(true);
            updateFlagActions();
        }
    }
    
    /**
     * Enables both flagged-instance actions exactly when the current object set reports any flag.
     */
    private void updateFlagActions ()
    {
        boolean enabled = getMainView().getSession().getCurrentObjectSet().hasFlags();
        flagAllAction.setEnabled(enabled);
        unflagAllAction.setEnabled(enabled);
    }

    @Override
    public synchronized void refreshCurrentView ()
    {
        currentSource.refresh();
    }

    /**
     * A selection whose item is a FieldEntity goes to the flagged-instance source; anything else,
     * null included, goes to the class-fields source. The chosen source builds the combo entries
     * from the selection. With a null selection the actions are disabled, and the filter panel and
     * check box keep their old values.
     */
    public synchronized void setInstanceSelection (HeapItemData selection)
    {
        clearState();

        InstanceSource newSource;
        if (selection != null && selection.getItem() instanceof FieldEntity)
            newSource = classSource;
        else
            newSource = instanceSource;
        setSource(newSource);

        Object[] items = newSource.getItems(selection);

        instanceCombo.setModel(new DefaultComboBoxModel<>(items));
        // The remembered entry belonged to the replaced model, so separator recovery must not
        // return to it.
        lastSelectedItem = null;
        setActionsEnabled(selection != null);

        if (selection != null)
        {
            filterPanel.setSelection(selection);
            // The check box shows the stored flag of the selected key instead of being cleared.
            flagCheckBox.setSelected(getMainView().getSession().getCurrentObjectSet().getFlagState(getState().getSelectedKey()).isFlagged());
        }
    }

    /**
     * Flag events concern only the flagged-instance source; afterwards the rows are rebuilt from
     * the table model, whichever source is current.
     */
    public synchronized void applyFlagEvent (FlagEvent event)
    {
        clearState();
        classSource.apply(event);
        refreshData();
    }

    @Override
    public void setActionsEnabled (boolean enabled)
    {
        super.setActionsEnabled(enabled);

        // The flag controls and This Instance need both an enabled view and available state data;
        // for example, enabled with no data leaves them off while the combo is still on.
        boolean enabledHasData = enabled && getState().isAvailable();
        flagCheckBox.setEnabled(enabledHasData);
        flagButton.setEnabled(enabledHasData);
        thisInstanceItem.setEnabled(enabledHasData);
        
        // The flagged-instance actions follow only whether any flag exists and ignore the enabled
        // argument.
        boolean hasFlagged = hasFlaggedInstances();
        flagAllAction.setEnabled(hasFlagged);
        unflagAllAction.setEnabled(hasFlagged);
        instanceCombo.setEnabled(enabled);
    }

    /**
     * With no current object set there is nothing flagged, so false is returned instead of
     * dereferencing null.
     */
    protected boolean hasFlaggedInstances ()
    {
        HeapModel heapModel = getMainView().getSession().getCurrentObjectSet();
        if (heapModel != null)
            return !heapModel.getFlaggedInstances().isEmpty();
        return false;
    }

    @Override
    public void onVisibleChanged (boolean visible)
    {
        super.onVisibleChanged(visible);

        // Each show or hide returns to the first combo entry and the class-fields source, with an
        // empty state and a reset filter panel. Only showing triggers a refresh, through the
        // refresher, which must be a DataViewRefresher.
        resetSelection();
        clearState();

        filterPanel.reset();

        if (visible)
            ((DataViewRefresher) getRefresher()).refresh();
    }

    @Override
    public HeapViewState createState ()
    {
        return new DataState();
    }

    @Override
    public void saveState (HeapViewState state)
    {
        super.saveState(state);

        DataState dataState = (DataState) state;

        // The combo index is the only value added to the base state.
        dataState.setComboIndex(instanceCombo.getSelectedIndex());
    }

    @Override
    public void loadState (HeapViewState _state)
    {
        if (_state != null)
        {
            DataState state = (DataState) _state;
            // A saved index at or past the current object count falls back to 0; for example, with
            // 5 objects index 7 becomes 0 and index 4 stays 4.
            int idx = state.getIndex();
            if (idx >= getMainView().getSession().getCurrentObjectSet().getObjectCount())
                idx = 0;
            getState().setIndex(idx);

            // Rows are refreshed before the combo index is restored; selecting the index can run
            // the combo listener, which may switch source and refresh again.
            refreshCurrentView();
            instanceCombo.setSelectedIndex(state.getComboIndex());
        }
        else
        {
            refreshCurrentView();
        }

        super.loadState(_state);
    }

    @Override
    public void refreshData ()
    {
        setRows(getTableModel().getRows(null));
    }

    @Override
    public void refreshFilter ()
    {
        // A filter change returns to the first combo entry and the class-fields source.
        resetSelection();
    }

    public void setFilter (Long _objectId, String[] classNames,
                           HeapViewAction action, boolean instanceFilterEnabled)
    {
        // The object id and class names go to the flag action; the given view action is installed
        // only with a non-null id, otherwise the action is cleared.
        this.instanceFilterEnabled = instanceFilterEnabled;
        flagAction.selectId(_objectId);
        flagAction.setColumnNames(classNames);
        if (_objectId != null)
            setAction(action);
        else
            setAction(null);
    }

    public InstanceDataItem getSelectedInstanceData ()
    {
        // Indexes 0 and 1, and -1 when nothing is selected, yield null; from index 2 on the
        // selected entry is cast to InstanceDataItem, so those entries must be of that type.
        if (instanceCombo.getSelectedIndex() > 1)
            return (InstanceDataItem) instanceCombo.getSelectedItem();
        else
            return null;
    }

    @Override
    public void clearView ()
    {
        resetSelection();
        // resetSelection has already made the class-fields source current, so it is that source's
        // item model that gets emptied.
        currentSource.getItemModel().clear();
        super.clearView();
    }

    @Override
    protected void buildToolbar (Box box)
    {
        // The instance combo sits in front of the toolbar items that the base class adds.
        box.add(new ComboBoxWrapper(instanceCombo, false));

        super.buildToolbar(box);
    }

    @Override
    protected Action getDefaultAction ()
    {
        return flagAction;
    }

    @Override
    protected JPanel createPanel ()
    {
        JPanel panel = super.createPanel();
        panel.add(createTopPanel(), BorderLayout.NORTH);
        return panel;
    }

    protected JPanel createTopPanel ()
    {
        JPanel panel = new JPanel();
        panel.setBackground(getBackground());
        // Two columns: the filter toolbar takes the spare width and the flag panel keeps its own
        // width.
        panel.setLayout(new MigLayout("insets 0", "[grow][]"));
        panel.add(filterPanel, "growx");
        panel.add(createFlagPanel(), "grow");
        return panel;
    }

    protected JPanel createFlagPanel ()
    {
        JPanel panel = new JPanel(new MigLayout("insets 3, aligny bottom", "[]"));
        panel.setBackground(getBackground());
        // split keeps the check box and drop-down button in one cell, so the button sits right
        // beside the box.
        panel.add(flagCheckBox, "split, aligny bottom");
        flagCheckBox.setBackground(panel.getBackground());
        panel.add(flagButton, "wrap");
        return panel;
    }

    @Override
    protected void createActions ()
    {
        super.createActions();

        // flagAllAction is built with false and unflagAllAction with true; the value is handed
        // unchanged to ClassFilterMessage when the action runs.
        flagAction = new InstanceQueryAction(this);
        flagAllAction = new FlaggedInstancesAction(this, false);
        unflagAllAction = new FlaggedInstancesAction(this, true);
    }

    @Override
    protected void createComponents ()
    {
        super.createComponents();

        filterPanel = new HeapWalkerToolBar(this);
        
        flagCheckBox = new JCheckBox("Flagged");
        flagCheckBox.setMnemonic('f');
        // The drop-down menu beside the check box holds entries that act on the whole object set
        // rather than on one row.
        JPopupMenu menu = new JPopupMenu();
        removeFlagsItem = new JMenuItem("Remove All Flags");
        flagUpToItem = new JMenuItem("Flag All Instances Up To This Index");
        menu.add(removeFlagsItem);
        menu.add(flagUpToItem);
        flagButton = new DropDownButton(null, dropDownIcon, menu);
        ButtonUtils.decorateButton(flagButton);
        flagButton.setPreferredSize(new Dimension(18, 18));
        ButtonUtils.fixSize(flagButton);

        // The combo starts with one placeholder entry; setInstanceSelection later replaces the
        // whole model.
        instanceCombo = new ExtComboBox(new String[] {
            "Instance data",
        });
        instanceCombo.setRenderer(new InstanceCellRenderer());
        // Only the width is overridden, so the combo keeps the height its renderer asks for.
        Dimension size = instanceCombo.getPreferredSize();
        size.width = COMBO_WIDTH;
        instanceCombo.setPreferredSize(size);
    }

    @Override
    protected JPopupMenu buildPopupMenu ()
    {
        selectedFieldItem = new JMenuItem("Selected Field");
        thisInstanceItem = new JMenuItem("This Instance");
        thisClassItem = new JMenuItem("This java.lang.Class object");
        // Hidden at first because the class-fields source is the starting source.
        thisClassItem.setVisible(false);

        // These entries are built on the flag actions, so they enable and run with them; the text
        // is set afterwards to replace the one the action supplies.
        flaggedItem = new JMenuItem(flagAllAction);
        flaggedItem.setText("Flagged Instances");
        unflaggedItem = new JMenuItem(unflagAllAction);
        unflaggedItem.setText("Unflagged Instances");
        
        JPopupMenu popupMenu = new StandardPopupMenu();

        popupMenu.add(selectedFieldItem);
        popupMenu.add(thisInstanceItem);
        popupMenu.add(thisClassItem);
        popupMenu.addSeparator();
        popupMenu.add(flaggedItem);
        popupMenu.add(unflaggedItem);

        return popupMenu;
    }

    @Override
    protected DataModel getDataModel ()
    {
        // The list model comes from whichever source is current, so switching sources switches the
        // rows shown.
        return currentSource.getListModel();
    }

    @Override
    public Icon getIcon ()
    {
        return ICON;
    }

    @Override
    protected HeapViewAction getSettings ()
    {
        return getMainView().getSnapshotAction();
    }

    @Override
    protected InstanceSource createSource ()
    {
        // Both sources share the session's document, which must be a HeapDocument; the
        // class-fields source starts as the current one.
        instanceSource = new ClassFieldsSource(this, (HeapDocument) getMainView().getSession().getDocument());
        classSource = new FlaggedInstanceSource(this, (HeapDocument) getMainView().getSession().getDocument());

        currentSource = instanceSource;
        return currentSource;
    }

    @Override
    protected void addListeners ()
    {
        super.addListeners();

        // setAction replaces the item's text with the action's name, so the label is saved first
        // and restored afterwards.
        String label = selectedFieldItem.getText();
        selectedFieldItem.setAction(getActionButton().getAction());
        selectedFieldItem.setText(label);

        thisInstanceItem.addActionListener(this);
        thisClassItem.addActionListener(this);

        instanceCombo.addActionListener(new ActionListener() {
            public void actionPerformed (ActionEvent e)
            {
                // separator entries are skipped: step on in the arrow key's direction or go back to the previous item
                if (instanceCombo.getSelectedItem() == InstanceCellRenderer.SEPARATOR)
                {
                    // The flag stays set while the selection is moved, so the move is not handled
                    // as a choice; the item that is reached is handled once below. For example,
                    // pressing Down onto a separator at index 3 selects index 4, while a mouse
                    // click on it returns to the previous entry, or to index 0 when there is none.
                    ignoreComboEvents = true;

                    if (keyDirection != 0)
                        instanceCombo.setSelectedIndex(instanceCombo.getSelectedIndex() + keyDirection);
                    else if (lastSelectedItem == null)
                        instanceCombo.setSelectedIndex(0);
                    else
                        instanceCombo.setSelectedItem(lastSelectedItem);

                    ignoreComboEvents = false;
                }

                if (!ignoreComboEvents)
                    onInstanceSelected();

                // Recorded after every event, and the direction is reset, so a later mouse pick is
                // not taken as a key step.
                lastSelectedItem = instanceCombo.getSelectedItem();
                keyDirection = 0;
            }
        });

        instanceCombo.addKeyListener(new KeyAdapter() {
            public void keyPressed (KeyEvent e)
            {
                int keyCode = e.getKeyCode();
                // Only the latest key counts; any key other than Up or Down clears the direction.
                if (keyCode == KeyEvent.VK_UP)
                    keyDirection = -1;
                else if (keyCode == KeyEvent.VK_DOWN)
                    keyDirection = 1;
                else
                    keyDirection = 0;
            }
        });

        flagCheckBox.addActionListener(this);
        removeFlagsItem.addActionListener(this);
        flagUpToItem.addActionListener(this);
    }

    public boolean isInstanceFilterEnabled ()
    {
        return instanceFilterEnabled;
    }

    private void onInstanceSelected ()
    {
        // Index 0 selects the class-fields source and any other entry the flagged-instance source;
        // the newly current source then reloads.
        if (instanceCombo.getSelectedIndex() == 0)
            setSource(instanceSource);
        else
            setSource(classSource);

        currentSource.refresh();
    }

    private void setSource (InstanceSource source)
    {
        currentSource = source;

        // Exactly one of the two popup entries is visible, matching the source.
        thisInstanceItem.setVisible(source == instanceSource);
        thisClassItem.setVisible(source == classSource);
        setCurrentSource(source);
        updateView();
    }

    private void resetSelection ()
    {
        // Index 0 is set with events ignored, so the switch back to the class-fields source is
        // done here directly instead of through onInstanceSelected.
        ignoreComboEvents = true;
        instanceCombo.setSelectedIndex(0);
        ignoreComboEvents = false;

        currentSource = instanceSource;
        thisInstanceItem.setVisible(true);
        thisClassItem.setVisible(false);
        setCurrentSource(instanceSource);
        updateView();
    }

    /**
     * Opens a result labelled as manually selected instances, listing the current set's flagged
     * instances, through showResult with the view's current filter. The constructor's flag is
     * passed on as the third ClassFilterMessage argument.
     */
    public class FlaggedInstancesAction extends ViewAction
    {
        private boolean flagged;

        public FlaggedInstancesAction (DataView dataView, boolean flagged)
        {
            super(dataView);
            this.flagged = flagged;
        }

        @Override
        public void actionPerformed (ActionEvent e)
        {
            super.actionPerformed(e);
            // Flags are read when the action runs, not when it is built.
            Collection flaggedInstances = DataView.this.getMainView().getSession().getCurrentObjectSet().getFlaggedInstances();
            InstanceResult result = new InstanceResult("Manually selected instances", null, DataView.this.getMainView().getSession());
            ClassFilterMessage message = new ClassFilterMessage(DataView.this.getCurrentFilter(), flaggedInstances, flagged, false);
            DataView.this.showResult(message, result);
        }
    }
}
