package com.zendeno.frontend.heap.common.tables;

import com.zendeno.core.data.Record;
import com.zendeno.frontend.common.view.table.TablePanel;
import com.zendeno.frontend.framework.views.TimeFormat;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * The bookmarks of the session as rows of time, kind and description, as the bookmarks view shows
 * them.
 */
public class BookmarkTableModel extends AbstractTableModel {
    private static final String[] COLUMNS = {"Time", "Kind", "Description"};

    private List<Record> bookmarks = new ArrayList<Record>();

    /**
     * The panel shows the rows; it updates its table after setBookmarks.
     */
    public BookmarkTableModel(TablePanel<?, BookmarkTableModel> panel) {
    }

    public void setBookmarks(List<Record> bookmarks) {
        this.bookmarks = new ArrayList<Record>(bookmarks);
    }

    public Record getRow(int row) {
        return bookmarks.get(row);
    }

    public int getRowCount() {
        return bookmarks.size();
    }

    public int getColumnCount() {
        return COLUMNS.length;
    }

    public String getColumnName(int column) {
        return COLUMNS[column];
    }

    public Object getValueAt(int row, int column) {
        Record record = bookmarks.get(row);
        return column == 0 ? TimeFormat.formatDuration(record.getTime(), true, TimeFormat.TimeUnit.SECONDS)
                           : column == 1 ? record : record.getDescription();
    }
}
