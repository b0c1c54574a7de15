/*
 * Starts a heap query either for the selected object ids or, when a filter item is set, for all
 * instances of that item. It then hands the request and a new result view to the selection steps
 * panel. The filter and the id selection exclude each other: setSelectedIds clears the filter, so
 * setFilter must be called after it for the filter to count. The result view built from a
 * reference chain is a ReferencesResult that carries the owner panel's view type when there is
 * one.
 */
package com.zendeno.frontend.actions;

import com.zendeno.core.model.RecordType;
import com.zendeno.core.model.InstanceDataItem;
import com.zendeno.core.model.ProfilingEntry;
import com.zendeno.core.comm.commands.ClassFilterMessage;
import com.zendeno.core.comm.commands.FilterListRequest;
import com.zendeno.core.comm.Message;
import com.zendeno.frontend.graph.retained.RetainedItemsAction;
import com.zendeno.frontend.heapwalker.references.ObjectListPanel;
import com.zendeno.frontend.heapwalker.references.ReferenceSelection;
import com.zendeno.frontend.heapwalker.selection.SelectionStepsPanel;
import com.zendeno.frontend.results.ReferenceChainResult;
import com.zendeno.frontend.results.ReferencesResult;

import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class InstanceQueryAction extends RetainedItemsAction {
    /**
     * Optional instance item that replaces the id selection when non-null.
     */
    private InstanceDataItem filter;

    public InstanceQueryAction(ObjectListPanel owner) {
        super(owner);
    }

    public InstanceQueryAction(SelectionStepsPanel controller) {
        super(controller);
    }

    public void setFilter(InstanceDataItem filter) {
        this.filter = filter;
    }

    public void setSelectedIds(Collection<Long> ids) {
        super.setSelectedIds(ids);
        // A new id selection always discards an earlier filter.
        filter = null;
    }

    public void actionPerformed(ActionEvent e) {
        Collection<Long> ids = getSelectedIds();
        // The action stops only when there are no ids and no filter; with a filter set, an empty
        // or null id selection still runs the query.
        if (ids == null || ids.size() == 0) {
            if (filter == null) return;
        }
        super.actionPerformed(e);
        SelectionStepsPanel controller = getController();
        Message command;
        // Here the ids are non-empty, because the empty case without a filter returned above.
        if (filter == null) {
            command = new ClassFilterMessage(controller.getSelectionCount(), ids, false, false);
        } else {
            // The filter's id is wrapped as a single instance-of-class entry.
            command = new FilterListRequest(0,
                    Collections.singletonList(new ProfilingEntry(RecordType.INSTANCE_OF_CLASS, filter.getId())), true);
        }
        controller.onRequest(command, createView());
    }

    protected ReferenceChainResult createResultView(List<ReferenceSelection> chain) {
        ObjectListPanel owner = getContext2();
        // The view type is null when getContext2 yields no owner panel.
        return new ReferencesResult(chain, getContext(),
                owner != null ? owner.getViewType() : null);
    }

    protected String getTitle() {
        return "";
    }
}
