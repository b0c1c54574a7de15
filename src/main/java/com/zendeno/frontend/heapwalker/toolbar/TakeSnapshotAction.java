/*
 * Toolbar action that calls reopenSnapshot on the heap walker view it was built with. The
 * description tells the user that this takes a new heap snapshot for browsing. It starts disabled,
 * and nothing in this class enables it.
 */
package com.zendeno.frontend.heapwalker.toolbar;

import com.common.gui.action.BaseAction;
import com.zendeno.frontend.IconLoader;
import com.zendeno.frontend.heapwalker.view.HeapWalkerView;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public class TakeSnapshotAction extends BaseAction {

    private static final Icon snapshotSmallIcon = IconLoader.load("snapshot_16.png");
    private static final Icon snapshotLargeIcon = IconLoader.load("snapshot_24.png");
    
    private HeapWalkerView snapshotController;

    public TakeSnapshotAction(HeapWalkerView snapshotController) {
        this.snapshotController = snapshotController;
        putValue(BaseAction.NAME, "Take Heap Snapshot");
        putValue(BaseAction.SHORT_DESCRIPTION, "Take a new heap snapshot " 
                + "and browse it in the heap walker view");
        putValue(BaseAction.SMALL_ICON, snapshotSmallIcon);
        putValue("largeIcon", snapshotLargeIcon);
        // A two-string toolbar label, matching the selection and start view actions.
        putValue("toolbarText", new String[] { "Take", "Snapshot" });
        setEnabled(false);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        snapshotController.reopenSnapshot();
    }
    
}
