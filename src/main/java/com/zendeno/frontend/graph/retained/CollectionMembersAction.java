/*
 * Requests the members of the selected collection object and shows them in a result view. Firing
 * first runs the base preparation and may ask the user whether keys should be included. It then
 * builds an IdMessage for the first selected ID in the current snapshot's session. Finally it
 * hands the message, with a freshly created view, to the controller.
 */
package com.zendeno.frontend.graph.retained;

import com.common.ui.swing.DialogButton;
import com.zendeno.core.comm.commands.IdMessage;
import com.zendeno.frontend.IconLoader;
import com.zendeno.frontend.heapwalker.references.ReferenceSelection;
import com.zendeno.frontend.heapwalker.view.ObjectSetInfo;
import com.zendeno.frontend.views.heapwalker.results.CollectionMembersResult;
import com.zendeno.frontend.results.ReferenceChainResult;

import java.awt.event.ActionEvent;
import java.util.List;

/**
 * Action displaying the members of the selected collection.
 */
public class CollectionMembersAction extends RetainedItemsAction {

    /**
     * Stays false until setIncludeKeys is called. While it is false, no dialog is shown and keys
     * are never requested.
     */
    private boolean includeKeys;

    /**
     * Creates a new action.
     *
     * @param context the object list panel
     */
    public CollectionMembersAction(com.zendeno.frontend.heapwalker.references.ObjectListPanel context) {
        super(context);
    }

    /**
     * Determines if the user is asked whether keys should be included.
     *
     * @param includeKeys flag
     */
    public void setIncludeKeys(boolean includeKeys) {
        this.includeKeys = includeKeys;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        // The base step runs first, so the context panel prepares its selection before IDs and
        // references are read below.
        super.actionPerformed(actionEvent);
        boolean keys = false;
        if(includeKeys) {
            // The answer decides both the request flag and the view flag. For example, a "No"
            // answer or a disabled prompt gives keys == false in both.
            keys = IconLoader.showConfirm(getController(), "Also include keys in the data set?", DialogButton.YES, DialogButton.NO, 3).isYes();
        }
        // Only the first selected ID is sent, so at least one ID must be selected before firing.
        IdMessage request = new IdMessage(getContext().getCurrentSnapshot().getSessionId(), getSelectedIds().iterator().
            next(), keys, true);
        ObjectSetInfo view = createView();
        // Only a CollectionMembersResult is told about the keys choice. The InstanceResult
        // fallback from createView does not receive it.
        if(view instanceof CollectionMembersResult) {
            ((CollectionMembersResult) view).setIncludeKeys(keys);
        }
        getController().onRequest(request, view);
    }

    @Override
    protected ReferenceChainResult createResultView(List<ReferenceSelection> selectedItems) {
        // createView calls this when the context panel supplies selected references.
        return new CollectionMembersResult(selectedItems, getContext(), getContext2().getResultSettings());
    }

    @Override
    protected String getTitle() {
        return "Collection members";
    }
}
