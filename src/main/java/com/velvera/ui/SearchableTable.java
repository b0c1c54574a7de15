/*
 * Jide sortable table that finds a row whose configured search columns hold text matching a typed
 * key, selects that row and highlights the matching cell. The SearchHandler drives it through
 * quickSearch and clearSearchMatch. findMatchRow chooses a scan range from the current match and
 * the direction, searchRows scans that range and stores a hit in matchRow, and the getValueAt
 * override gives the handler's search text to SearchCellRenderer cells of that row just before
 * they render. matchRow is the shared state, and each change to it is followed by row update
 * events so the old and new rows repaint.
 */
package com.velvera.ui;

import com.app.client.ui.Renderers;
import com.app.client.ui.keysearch.KeySearchHelper;
import com.app.client.ui.keysearch.KeySearchable;
import com.jidesoft.grid.CellRendererManager;
import com.jidesoft.grid.SortEvent;
import com.jidesoft.grid.SortableTable;

import java.util.Vector;

import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/** Jide table which can be searched. */
@SuppressWarnings("serial")
public class SearchableTable extends SortableTable implements SearchSupport, SearchInstallable, KeySearchable {


    static {
        // Runs once when the class loads and registers the Object renderer in
        // CellRendererManager's static registry.
        CellRendererManager.initDefaultRenderer();
        CellRendererManager.registerRenderer(Object.class, new Renderers.LabelRenderer(SwingConstants.LEFT, false, true));
    }

    private SearchHandler searchLogic;
    private KeySearchHelper search;
    /**
     * Empty by default, so no row matches until columns are set; the entries are column indices
     * passed to the model.
     */
    private int[] searchColumns = new int[0];
    /**
     * Row of the current match, or -1 when there is none.
     */
    protected int matchRow = -1;
    

    /** The constructor. */
    public SearchableTable() {
        super();
        initSearch();
    }

    /** The constructor. */
    public SearchableTable(TableModel model) {
        super(model);
        initSearch();
    }

    /** The constructor. */
    public SearchableTable(TableModel dm, TableColumnModel cm) {
        super(dm, cm);
        initSearch();
    }

    /** The constructor. */
    public SearchableTable(TableModel dm, TableColumnModel cm, ListSelectionModel sm) {
        super(dm, cm, sm);
        initSearch();
    }

    /** The constructor. */
    public SearchableTable(int numRows, int numColumns) {
        super(numRows, numColumns);
        initSearch();
    }

    /** The constructor. */
    public SearchableTable(Object[][] rowData, Object[] columnNames) {
        super(rowData, columnNames);
        initSearch();
    }

    /** The constructor. */
    public SearchableTable(Vector rowData, Vector columnNames) {
        super(rowData, columnNames);
        initSearch();
    }

    private void initSearch() {
        // The helper has to exist before setSearchEnabled and setSearchMode, which delegate to it.
        search = new KeySearchHelper(this);

        searchLogic = new SearchHandler(this);
        setFillsViewportHeight(true);
        setSearchEnabled(true);
        setSearchMode(1);

        // Called from the constructor, so a subclass override runs before that subclass's own
        // fields are initialized.
        if (acceptsSearchKeys()) {
            addKeyListener(searchLogic.getKeyListener());
        }
    }

    /** Get the columns in which search is performed. */
    public int[] getSearchColumns() {
        return searchColumns;
    }

    /** Set the columns in which search is performed. */
    public void setSearchColumns(int[] searchColumns) {
        this.searchColumns = searchColumns;
    }

    /** {@inheritDoc} */
    @Override public void setSearchEnabled(boolean flag) {
        search.setSearchEnabled(flag);
    }

    /** {@inheritDoc} */
    @Override public boolean isSearchEnabled() {
        return search.isSearchEnabled();
    }

    /** {@inheritDoc} */
    @Override public int getSearchMode() {
        return search.getSearchMode();
    }

    /** {@inheritDoc} */
    @Override public void resetSearch() {
        search.resetSearch();
    }

    /** {@inheritDoc} */
    @Override public void setSearchMode(int mode) {
        search.setSearchMode(mode);
    }

    /** {@inheritDoc} */
    @Override public void setSearchFlags(int flags) {
        search.setSearchFlags(flags);
    }

    /** {@inheritDoc} */
    @Override public void installSearch() {
        searchLogic.install(this);
    }
    
    /** {@inheritDoc} */
    @Override public void uninstallSearch() {
        // nothing here
    }


    /** {@inheritDoc} */
    @Override public boolean quickSearch(String key, QuickSearchMode searchMode) {
        // For NEXT and PREVIOUS, a failed scan still returns the previous match, so this returns
        // true and selects the same row again; it returns false only for a failed NORMAL search or
        // when no earlier match exists.
        int row = findMatchRow(key, searchMode);

        if (row > -1) {
            selectRow(row);
            return true;
        }

        return false;
    }


    /** {@inheritDoc} */
    @Override public void clearSearchMatch() {
        if (matchRow > -1) {
            int oldRow = matchRow;
            // matchRow is reset before the update event, so the repainted row no longer shows the
            // highlight.
            matchRow = -1;
            ((AbstractTableModel)getModel()).fireTableRowsUpdated(oldRow, oldRow);
        }
    }


    /** Make the row visible. */
    public void selectRow(int row) {
        if (row > -1) {
            scrollRectToVisible(getCellRect(row, 0, true));
            getSelectionModel().setSelectionInterval(row, row);
        }
        else {
            // quickSearch never passes a negative row, so this branch serves other callers.
            searchLogic.onNoMatch();
        }
    }


    /** Whether the search key listener is added to the table; true by default. */
    protected boolean acceptsSearchKeys() {
        return true;
    }


    private int findMatchRow(String searchKey, QuickSearchMode searchMode) {
        int numRows = getRowCount();
        if (numRows == 0) {
            return -1;
        }

        // Example with 10 rows and the match at row 4: NORMAL scans 4 to 9 and then 0 to 3, NEXT
        // scans 5 to 9, and PREVIOUS scans 3 down to 0. At row 0, PREVIOUS keeps bottomRow at 10
        // and scans forward from 0; at row 9, NEXT scans row 9 alone.
        int topRow = 0;
        int bottomRow = numRows;

        if (matchRow > -1) {
            topRow = matchRow;
            if (searchMode == QuickSearchMode.QUICKSEARCH_NEXT && topRow < numRows - 1) {
                topRow++;
            }
            else if (searchMode == QuickSearchMode.QUICKSEARCH_PREVIOUS && topRow > 0) {
                topRow--;
                bottomRow = 0;
            }
        }

        // searchRows leaves matchRow unchanged when it finds nothing, so for NEXT and PREVIOUS
        // this method then returns the previous match, or -1 if there is none.
        if (!searchRows(searchKey, topRow, bottomRow)) {
            if (searchMode == QuickSearchMode.QUICKSEARCH_NORMAL && topRow > 0) {
                if (searchRows(searchKey, 0, topRow)) {
                    return matchRow;
                }
            }

            if (searchMode == QuickSearchMode.QUICKSEARCH_NORMAL) {
                return -1;
            }
        }

        return matchRow;
    }


    /** Try to find the searchKey in between the rows, returns true if found: a column is checked for the match. */
    public boolean searchRows(String searchKey, int fromRow, int toRow) {
        int oldMatchRow = matchRow;

        // Equal bounds count as backward, so searchRows(key, 0, 0) still checks row 0; a forward
        // scan excludes toRow and a backward scan includes it.
        int direction = (toRow > fromRow ? 1 : -1);
        // The table's model must be an AbstractTableModel, or this cast throws.
        AbstractTableModel model = (AbstractTableModel)getModel();

        for (int i = fromRow; direction > 0 ? i < toRow : i >= toRow; i += direction) {
            // Within a row the columns are tried in the order given, and the first matching cell
            // ends the whole search.
            for (int col : searchColumns) {
                Object value = model.getValueAt(i, col);
                if (value != null && matchesValue(value, searchKey)) {
                    matchRow = i;

                    // should repaint the old row to remove highlight:
                    if (oldMatchRow > -1) {
                        model.fireTableRowsUpdated(oldMatchRow, oldMatchRow);
                    }
                    model.fireTableRowsUpdated(matchRow, matchRow);

                    return true;
                }
            }
        }

        // repaint the current match row:
        if (matchRow > -1) {
            model.fireTableRowsUpdated(matchRow, matchRow);
        }

        return false;
    }


    /** Check whether a cell value matches the search key; may be overridden. */
    protected boolean matchesValue(Object value, String searchKey) {
        // Cells are compared through their toString text, with case handling taken from
        // isCaseSensitive.
        return SearchMatcher.matches(value.toString(), searchKey, isCaseSensitive());
    }


    /** Whether matching is case sensitive; false by default. */
    protected boolean isCaseSensitive() {
        return false;
    }


    /**
     * JTable reads a cell's value before it asks the renderer for that cell's component, so
     * setting the renderer's search text here prepares it for exactly this cell. Every other cell
     * sets null, so a shared renderer does not carry the highlight over from one cell to the next.
     */
    @Override public Object getValueAt(int row, int column) {
        if (row == matchRow && isSearchColumn(column)) {
            applySearchHighlight(row, column, searchLogic.getSearchText());
        }
        else {
            applySearchHighlight(row, column, null);
        }

        return super.getValueAt(row, column);
    }


    private void applySearchHighlight(int row, int column, String searchText) {
        TableCellRenderer renderer = getCellRenderer(row, column);
        if (renderer instanceof SearchCellRenderer) {
            ((SearchCellRenderer)renderer).setSearchText(searchText);
        }
    }


    private boolean isSearchColumn(int column) {
        for (int col : searchColumns) {
            if (col == column) {
                return true;
            }
        }

        return false;
    }

    /** {@inheritDoc} */
    @Override public void sortChanged(SortEvent event) {
        super.sortChanged(event);
        // The handler is told only after the super call has applied the sort. matchRow is a plain
        // row index, so after a sort it no longer follows the row that matched.
        searchLogic.onSortChanged();
    }
}
