/*
 * Asks for the objects retained by the selected IDs and shows them. Firing returns early when
 * nothing is selected. Otherwise it runs the base preparation and sends an IdCollectionMessage
 * carrying the whole ID collection for the current snapshot session. The message goes to the
 * controller together with the view from createView.
 */
package com.zendeno.frontend.graph.retained;

import com.zendeno.core.comm.commands.IdCollectionMessage;
import com.zendeno.frontend.heapwalker.references.ObjectListPanel;
import com.zendeno.frontend.heapwalker.references.ReferenceSelection;
import com.zendeno.frontend.results.ReferenceChainResult;
import com.zendeno.frontend.views.heapwalker.results.RetainedItemsResult;

import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.List;

/**
 * Class that shows a view for RetainedItems.
 */
public class RetainedItemsView extends RetainedItemsAction {

    /**
     * Creates a new view.
     *
     * @param context the object list panel
     */
    public RetainedItemsView(ObjectListPanel context) {
        super(context);
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        Collection<Long> selectedIds = getSelectedIds();
        // The check comes before the base call. With a null or empty selection, the panel is not
        // prepared and no request is sent.
        if(selectedIds == null || selectedIds.size() == 0) {
            return;
        }
        super.actionPerformed(actionEvent);
        IdCollectionMessage request = new IdCollectionMessage(getContext().getCurrentSnapshot().getSessionId(), selectedIds);
        // Every selected ID is sent, unlike CollectionMembersAction, which sends only the first.
        getController().onRequest(request, createView());
    }

    @Override
    protected ReferenceChainResult createResultView(List<ReferenceSelection> selectedItems) {
        return new RetainedItemsResult(selectedItems, getContext(), getContext2().getResultSettings());
    }

    @Override
    protected String getTitle() {
        return "Retained items";
    }
}
