package com.zendeno.frontend.heap.walker.views;

import com.zendeno.frontend.heapwalker.selection.MainViewPanel;
import com.zendeno.frontend.heapwalker.selection.NoticePanel;

import javax.swing.Icon;

/**
 * Stands in for the biggest objects while the retained sizes of the heap dump are not known.
 */
public class RetainedSizeNotice extends NoticePanel {

    public RetainedSizeNotice(MainViewPanel owner, Icon icon, String name) {
        super(owner, icon, name, "The <b>{0}</b> view needs the retained sizes of the objects,<br>"
                                 + "which have not been calculated for this heap dump.");
    }
}
