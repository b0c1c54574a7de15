/*
 * Action that opens a bookmark-range dialog and, unless it is canceled, selects the histogram
 * columns between the first and last chosen bookmarks. The dialog is built on first use and reused
 * after that, and each bookmark's time index is shifted by the histogram's offset to give a column
 * index.
 */
package com.zendeno.frontend.heapwalker.chrono;

import com.ui.kit.swing.SwingAction;
import com.zendeno.core.data.Record;
import com.zendeno.frontend.heap.walker.views.AllocationsView;
import com.zendeno.frontend.heapwalker.view.HeapWalkerView;
import com.zendeno.frontend.IconLoader;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.Icon;

public class SelectBookmarkRangeAction extends SwingAction
{
    private AllocationsView.ChronoPart owner;
    private BookmarkRangeDialog rangeDialog;
    private static final Icon bookmarksIcon = IconLoader.loadIcon("bookmarks_16.png");

    public SelectBookmarkRangeAction(AllocationsView.ChronoPart owner)
    {
        this.owner = owner;
        putValue(Action.NAME, "Select between bookmarks");
        putValue(Action.SHORT_DESCRIPTION, "Select all objects allocated between two bookmarks");
        putValue(Action.SMALL_ICON, bookmarksIcon);
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // Created lazily and kept, so later uses reuse the same dialog; showDialog reloads its
        // bookmarks every time.
        if (rangeDialog == null)
        {
            HeapWalkerView heapWalkerView = owner.getStepsPanel().getOwner().getHeapWalkerView();
            rangeDialog = new BookmarkRangeDialog(heapWalkerView.getFrontend(), heapWalkerView.getDocument());
        }

        rangeDialog.showDialog(true);

        if (!rangeDialog.isCanceled())
        {
            Record first = rangeDialog.getFirstSelected();
            Record last = rangeDialog.getLastSelected();
            owner.getHistogram().selectRange(toRowIndex(first), toRowIndex(last));
        }
    }

    private int toRowIndex(Record bookmark)
    {
        // Example: a bookmark at time index 120 with a histogram offset of 5 maps to column 115.
        return bookmark.getTimeIndex() - owner.getHistogram().getOffset();
    }
}
