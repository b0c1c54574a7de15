/*
 * Thread list whose actions come from a ThreadSelectionModel built on the host. Those actions are
 * bound to the default keys and enabled only while the selected value is a ThreadInfo.
 */
package com.zendeno.frontend.threadview;

import com.zendeno.core.data.ThreadInfo;
import com.zendeno.frontend.views.threadview.selection.ThreadSelectionModel;
import com.shared.framework.gui.ActionList;
import com.shared.framework.gui.ComponentActions;
import com.shared.framework.gui.keys.KeyBindings;

public class ThreadSelectionList extends ActionList {
    private ThreadSelectionModel threadTable;

    public ThreadSelectionList(ThreadsViewHost host) {
        setName("threads");
        threadTable = new ThreadSelectionModel(host);
        ComponentActions.install(0, this, threadTable);
    }

    @Override
    protected void fireSelectionValueChanged(int firstIndex, int lastIndex, boolean isAdjusting) {
        super.fireSelectionValueChanged(firstIndex, lastIndex, isAdjusting);
        // Checked after every selection change: an empty selection or a non-ThreadInfo entry gives
        // null or false here and disables the actions.
        threadTable.setEnabled(getSelectedValue() instanceof ThreadInfo);
    }

    @Override
    protected void registerKeyBindings(KeyBindings keyboardBindings) {
        keyboardBindings.bind(threadTable, KeyBindings.DEFAULT);
    }
}
