/*
 * Holds the inputs of the dialog for a new object set: the description, the pending action, the
 * current card and the references mode, which callers set before showDialog. showDialog builds a
 * radio button for each of the owner panel's six heap view actions and records the selected one.
 * Afterwards getAction, isDoNotAskAgain, getAllocationTree and getReferenceViewMode read the
 * result. The last two return a value only when the chosen action is the one whose combo boxes
 * they read.
 */
package com.zendeno.frontend.heapwalker.view;

import com.toolkit.base.html.HtmlWriter;
import com.zendeno.core.comm.commands.ProfilingMode;
import com.zendeno.frontend.IconLoader;
import com.zendeno.frontend.heapwalker.actions.HeapViewAction;
import com.zendeno.frontend.heapwalker.allocations.AllocationTree;
import com.zendeno.frontend.heapwalker.references.ReferenceViewMode;
import com.zendeno.frontend.heapwalker.selection.MainViewPanel;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import net.miginfocom.swing.MigLayout;

/**
 * The dialog that asks in which view a new object set is shown, with the mode of the references
 * view and of the allocations view, and "Do not ask again".
 */
public class HeapWalkerState {
    private final MainViewPanel panel;
    /**
     * The combo boxes and the check box are fields reused by every showDialog call, so their last
     * selections carry over to the next dialog.
     */
    private final JComboBox modeCombo = new JComboBox(ReferenceViewMode.values());
    private final JComboBox allocationCombo = new JComboBox(new String[] {"Allocation call tree", "Allocation hot spots"});
    private final JComboBox levelCombo = new JComboBox(ProfilingMode.values());
    private final JCheckBox doNotAskBox = new JCheckBox("Do not ask again, show the new object set in the view of the selection");
    private HeapViewAction pendingAction;
    private HeapViewAction action;
    private String currentCard;
    private String description;

    public HeapWalkerState(MainViewPanel panel) {
        this.panel = panel;
    }

    /**
     * The mode the references view starts in.
     */
    public void setHeapModelView(ReferenceViewMode mode) {
        modeCombo.setSelectedItem(mode);
    }

    /**
     * The card shown now, chosen when no view is pending.
     */
    public void setClassesView(String currentCard) {
        this.currentCard = currentCard;
    }

    public void setPendingAction(HeapViewAction pendingAction) {
        this.pendingAction = pendingAction;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Without asking, the pending view or the current one is taken.
     */
    public void showDialog(boolean ask) {
        HeapViewAction[] actions = {panel.getSelectionAction(), panel.getRetainedAction(), panel.getGcAction(), panel.getExportAction(),
                                    panel.getSnapshotAction(), panel.getHelpAction()};
        JPanel content = new JPanel(new MigLayout("wrap 2", "[][grow]"));
        content.add(new JLabel("<html>New object set: <b>" + HtmlWriter.escape(description) + "</b><br><br>Show it in the view:"), "span 2");
        ButtonGroup group = new ButtonGroup();
        JRadioButton[] buttons = new JRadioButton[actions.length];
        for (int i = 0; i < actions.length; i++) {
            HeapViewAction candidate = actions[i];
            buttons[i] = new JRadioButton((String)candidate.getValue(Action.NAME),
                                          pendingAction != null ? candidate == pendingAction : candidate.getName().equals(currentCard));
            group.add(buttons[i]);
            // The export and retained actions take one column and have their extra controls beside
            // them. Every other button spans both columns.
            boolean hasMode = candidate == panel.getExportAction() || candidate == panel.getRetainedAction();
            content.add(buttons[i], hasMode ? "" : "span 2");
            if (candidate == panel.getExportAction())
                content.add(modeCombo);
            else if (hasMode) {
                // "split 2" puts both allocation combo boxes in the single cell next to the
                // retained button.
                content.add(allocationCombo, "split 2");
                content.add(levelCombo);
            }
        }
        // Falls back to the first button when there is no pending action and no name matched. If a
        // pending action matches none of the six, no button is selected and the result stays null.
        if (pendingAction == null && group.getSelection() == null)
            buttons[0].setSelected(true);
        content.add(doNotAskBox, "span 2, gaptop 10");
        // Reset first, so a cancelled dialog leaves null.
        action = null;
        // With ask false, the dialog is not shown and the preselected button is taken directly.
        if (!ask || IconLoader.showPanel(panel, content, "New Object Set")) {
            // A ButtonGroup allows at most one selected button, so the scan order does not change
            // the result.
            for (int i = actions.length - 1; i >= 0; i--) {
                if (buttons[i].isSelected())
                    action = actions[i];
            }
        }
    }

    /**
     * The chosen view; null when the dialog was cancelled.
     */
    public HeapViewAction getAction() {
        return action;
    }

    public boolean isDoNotAskAgain() {
        // "Do not ask again" counts only when a view was chosen.
        return action != null && doNotAskBox.isSelected();
    }

    public AllocationTree getAllocationTree() {
        // Index 1 is "Allocation hot spots", so that choice passes true; index 0, the call tree,
        // passes false.
        return action == panel.getRetainedAction() ? new AllocationTree(allocationCombo.getSelectedIndex() == 1, (ProfilingMode)levelCombo.getSelectedItem()) : null;
    }

    public ReferenceViewMode getReferenceViewMode() {
        // The combo's value is returned only when the export action was chosen.
        return action == panel.getExportAction() ? (ReferenceViewMode)modeCombo.getSelectedItem() : null;
    }
}
