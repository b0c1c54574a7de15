package com.zendeno.frontend.heap.walker.views;

import com.zendeno.frontend.heapwalker.selection.MainViewPanel;
import com.zendeno.frontend.heapwalker.selection.NoticePanel;

import javax.swing.Icon;

/**
 * Stands in for a view of recorded allocations, which an HPROF snapshot does not have.
 */
public class HprofNotice extends NoticePanel {

    public HprofNotice(MainViewPanel owner, Icon icon) {
        super(owner, icon, "hprof", "This view shows the recorded allocations of the objects.<br>"
                                    + "An HPROF snapshot has no allocation recording data.");
    }
}
