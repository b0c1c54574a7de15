/*
 * Table of the view settings' bookmarks shown inside BookmarkRangeDialog. Selection is limited to
 * one contiguous interval, and every selection change enables the dialog's confirmation only when
 * two or more rows are selected. applyBookmarkRange reloads the bookmarks and disables
 * confirmation, and the two getters return the records at the ends of the selected interval.
 */
package com.zendeno.frontend.heapwalker.chrono;

import com.zendeno.core.data.Record;
import com.zendeno.frontend.common.view.ViewContext;
import com.zendeno.frontend.common.view.table.TablePanel;
import com.zendeno.frontend.heap.common.tables.BookmarkTableModel;
import com.zendeno.frontend.profile.options.OptionsPanel;
import com.zendeno.frontend.Frontend;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class BookmarkTablePanel extends TablePanel<Frontend, BookmarkTableModel>
{
    private BookmarkRangeDialog dialog;

    public BookmarkTablePanel(BookmarkRangeDialog dialog, ViewContext<Frontend> context)
    {
        super(context);
        this.dialog = dialog;

        setupTable();
    }

    @Override
    public OptionsPanel createOptionsPanel()
    {
        // This table has no options panel.
        return null;
    }

    @Override
    protected String getTableName()
    {
        return "Bookmarks";
    }

    @Override
    protected void configureTable()
    {
        super.configureTable();
        // A single interval means the first and last selected rows bracket every selected row,
        // which is what the range getters rely on.
        getTable().setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
    }

    @Override
    protected void addListeners()
    {
        super.addListeners();

        final JTable table = getTable();
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener()
        {
            @Override
            public void valueChanged(ListSelectionEvent e)
            {
                // One bookmark cannot bound a range, so confirmation needs more than one row.
                dialog.setConfirmEnabled(table.getSelectedRows().length > 1);
            }
        });
    }

    /**
     * Left empty, so no saved column state is applied to this table.
     */
    @Override
    protected void loadColumnState()
    {
    }

    @Override
    protected BookmarkTableModel createTableModel()
    {
        return new BookmarkTableModel(this);
    }

    public void applyBookmarkRange()
    {
        ((BookmarkTableModel)getTableModel()).setBookmarks(getTableOwner().getViewSettings().getBookmarks());
        // Confirmation stays off until the listener sees a new selection of more than one row.
        dialog.setConfirmEnabled(false);
        updateTable();
    }

    public Record getFirstSelected()
    {
        // Throws if nothing is selected, because index 0 of an empty array is read.
        return getTableModel().getRow(getTable().getSelectedRows()[0]);
    }

    public Record getLastSelected()
    {
        int rows[] = getTable().getSelectedRows();
        // JTable returns selected rows in increasing order, so the last element is the end of the
        // interval.
        return getTableModel().getRow(rows[rows.length - 1]);
    }
}
