package com.zendeno.frontend.heap.walker.views;

import com.zendeno.frontend.heapwalker.selection.MainViewPanel;
import com.zendeno.frontend.heapwalker.selection.NoticePanel;

import javax.swing.Icon;

/**
 * Stands in for a view of single objects while all objects of the heap dump are the object set.
 */
public class SelectionNotice extends NoticePanel {

    public SelectionNotice(MainViewPanel owner, Icon icon, String name) {
        super(owner, icon, name, "The <b>{0}</b> view shows single objects, so it needs a smaller object set than all objects "
                                 + "of the heap dump.<br><br>Select classes in the <b>Classes</b> view and click <b>Use Selected</b>.");
    }
}
