/*
 * Shows the biggest-objects list as an object list panel whose items come from the
 * BiggestObjectsView provider, and turns an asynchronous dominated-successors request into a
 * blocking call. waitForRequest clears a ready flag, sends the request through the selection
 * handler and waits on the shared lock. handleMessage, registered in the constructor for
 * DominatedResult payloads, hands the result to the provider, then sets the flag and wakes
 * waiters. Filter state lives in the session's filter settings, and single items are passed back
 * to the provider through onItem.
 */
package com.zendeno.frontend.biggest;

import com.zendeno.core.heap.ReferenceInfo;
import com.zendeno.core.heap.ReferenceChain;
import com.zendeno.core.heap.Session;
import com.zendeno.core.comm.data.DominatedResult;
import com.zendeno.core.comm.event.CommEvent;
import com.zendeno.frontend.heapwalker.references.ObjectListPanel;
import com.zendeno.frontend.heapwalker.references.ObjectViewType;
import com.zendeno.frontend.heapwalker.references.ReferenceSelection;
import com.zendeno.frontend.profile.settings.ProfileSettings;

import java.util.Collection;
import java.util.List;

public class BiggestObjectsPanel extends ObjectListPanel {
    private BiggestObjectsView provider;
    private boolean resultReady;

    public BiggestObjectsPanel(BiggestObjectsView provider) {
        super(provider.getHeapWalker(), provider);

        this.provider = provider;

        // This registers for DominatedResult messages so that handleMessage can wake threads
        // blocked in waitForRequest.
        getSelectionStepsPanel().getSelectionHandler().addListener(DominatedResult.class, this);
    }

    @Override
    protected boolean isExpandable() {
        return true;
    }

    @Override
    protected boolean isSortable() {
        return false;
    }

    @Override
    public List<ReferenceSelection> getItems() {
        return provider.getSelectedReferences();
    }

    @Override
    public ObjectViewType getType() {
        return ObjectViewType.BIGGEST_OBJECTS;
    }

    @Override
    protected boolean isFiltered() {
        return getSettings().isEnabled();
    }

    @Override
    public void setFiltered(boolean filtered) {
        getSettings().setEnabled(filtered);
    }

    @Override
    protected void refresh() {
        provider.getHeapWalker().refresh();
    }

    @Override
    protected void onShow() {
    }

    @Override
    protected void onEvent(ReferenceChain event, Session session) {
    }

    @Override
    protected void onItems(Collection<ReferenceInfo> selectedIds, Session session) {
    }

    @Override
    protected void onItem(ReferenceInfo heapObject, Session session) {
        provider.putResult(heapObject, session);
    }

    private ProfileSettings getSettings() {
        // The settings are looked up through getSession() on every call, so isFiltered and
        // setFiltered always act on the current session's filter settings.
        return getSession().getViewSettings().getFilterSettings();
    }

    // Sends the request and blocks until handleMessage receives the retained result
    public void waitForRequest(Session session) {
        synchronized (lock) {
            // The flag is cleared before the request is sent, so a flag left true by an earlier
            // call cannot end this wait at once.
            resultReady = false;
            // The request is sent while the lock is held. A reply handled on another thread blocks
            // in handleMessage until wait releases the lock, so the notify cannot be missed.
            getSelectionStepsPanel().getSelectionHandler().requestDominatedSuccessors(session.getId());
            try {
                // The loop re-checks the flag because wait can return without a notify.
                while (!resultReady) {
                    lock.wait();
                }
            } catch (InterruptedException e) {
                // On interrupt, the method returns without a result and restores the interrupt
                // status for the caller.
                Thread.currentThread().interrupt();
            }
        }
    }

    @Override
    public void handleMessage(CommEvent event) {
        // This is an exact class match, so subclasses of DominatedResult fall through to
        // super.handleMessage.
        if (event.getPayload().getClass() == DominatedResult.class) {
            DominatedResult result = (DominatedResult) event.getPayload();
            // The result is stored before the flag is set, so the woken thread finds it already in
            // the provider.
            provider.setRetainedResult(result);
            // Wake up the thread waiting in waitForRequest
            synchronized (lock) {
                resultReady = true;
                lock.notifyAll();
            }
        } else {
            super.handleMessage(event);
        }
    }
}
