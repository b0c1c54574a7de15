/*
 * Base for actions that request a set of objects for selected IDs and display the result.
 * Subclasses supply a title and a reference-chain view. This class stores the IDs and column names
 * set by callers and prepares the context panel before firing. createView then picks between the
 * subclass view and a plain InstanceResult. The panel is optional: the second constructor leaves
 * it null, and every panel-dependent step is skipped.
 */
package com.zendeno.frontend.graph.retained;

import com.zendeno.frontend.actions.ViewAction;
import com.zendeno.frontend.heapwalker.references.ObjectListPanel;
import com.zendeno.frontend.heapwalker.references.ReferenceSelection;
import com.zendeno.frontend.heapwalker.selection.SelectionStepsPanel;
import com.zendeno.frontend.heapwalker.view.ObjectSetInfo;
import com.zendeno.frontend.results.InstanceResult;
import com.zendeno.frontend.results.ReferenceChainResult;

import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Base class for actions displaying a set of objects for the selected object IDs.
 */
public abstract class RetainedItemsAction extends ViewAction {

    /**
     * Null when the action is built from a SelectionStepsPanel alone.
     */
    private ObjectListPanel context;
    private Collection<Long> selectedIds;
    private String[] columnNames;

    protected RetainedItemsAction(ObjectListPanel context) {
        super(context.getSelectionStepsPanel());
        this.context = context;
    }

    protected RetainedItemsAction(SelectionStepsPanel selectionStepsPanel) {
        super(selectionStepsPanel);
    }

    protected abstract ReferenceChainResult createResultView(List<ReferenceSelection> selectedItems);

    protected abstract String getTitle();

    /**
     * Returns the panel, which may be null. This is separate from the getContext() that subclasses
     * call for the current snapshot.
     */
    protected ObjectListPanel getContext2() {
        return context;
    }

    @Override
    public void setEnabled(boolean newValue) {
        super.setEnabled(newValue);
        // Keeps the steps panel's buttons in line with this action's enabled state whenever a
        // panel is present.
        if(context != null) {
            context.getSelectionStepsPanel().updateButtonState(newValue);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if(context != null) {
            // The panel prepares its selection before the inherited handling runs, so the later
            // reads in createView see that prepared state.
            context.prepareSelection();
        }
        super.actionPerformed(e);
    }

    public void selectId(Long objectId) {
        // Wraps the single ID in a one-element immutable list, replacing any previous selection.
        setSelectedIds(Collections.singletonList(objectId));
    }

    public void setSelectedIds(Collection<Long> selectedIds) {
        this.selectedIds = selectedIds;
    }

    protected Collection<Long> getSelectedIds() {
        return selectedIds;
    }

    public void setColumnNames(String[] columnNames) {
        this.columnNames = columnNames;
    }

    /**
     * Example: with no panel, or a panel returning null references, this returns an InstanceResult
     * titled by getTitle() with the stored column names. A non-null list, even an empty one, goes
     * to the subclass's createResultView.
     */
    protected ObjectSetInfo createView() {
        List<ReferenceSelection> referenceSelection = null;
        if(context != null) {
            referenceSelection = context.getSelectedReferences();
        }
        if(referenceSelection == null) {
            return new InstanceResult(getTitle(), columnNames, getContext());
        } else {
            return createResultView(referenceSelection);
        }
    }
}
