package com.zendeno.frontend.heapwalker.view;

import com.zendeno.frontend.heapwalker.toolbar.TakeSnapshotAction;
import com.zendeno.frontend.views.base.cards.EmptyPanel;

/**
 * The card of the heap walker before a heap snapshot is shown.
 */
public class SnapshotEmptyPanel extends EmptyPanel {

    public SnapshotEmptyPanel(HeapWalkerView view, TakeSnapshotAction action) {
        super(view.getAppContext().getSessionManager().isSnapshotMode()
              ? "<html>Analyse the heap dump of this snapshot to browse its objects."
              : "<html>Take a heap snapshot to browse the objects on the heap.", action);
    }
}
