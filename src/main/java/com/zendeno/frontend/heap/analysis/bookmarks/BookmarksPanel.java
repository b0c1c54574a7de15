/*
 * Shows the session's bookmarks in a single-selection table that reads the frontend's views on
 * every call, with a toolbar of edit and remove actions that are enabled only while a row is
 * selected. The model keeps no copy of the list, so each change the frontend reports simply fires
 * a full table refresh. Only the description column is editable, and an edit writes straight into
 * the bookmark record.
 */
package com.zendeno.frontend.heap.analysis.bookmarks;

import com.shared.framework.gui.ComponentActions;
import com.shared.framework.gui.keys.KeyBindings;
import com.zendeno.core.data.Record;
import com.zendeno.frontend.Frontend;
import com.zendeno.frontend.bookmarks.actions.EditAction;
import com.zendeno.frontend.bookmarks.actions.RemoveAction;
import com.zendeno.frontend.filters.ColorRenderer;
import com.zendeno.frontend.filters.TimeRenderer;
import com.zendeno.frontend.framework.views.TimeFormat;

import java.awt.BorderLayout;
import java.util.Collections;
import java.util.List;

import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

/**
 * The bookmarks of the session: time, kind and description. The description of the selected
 * bookmark is edited in place.
 */
public class BookmarksPanel extends JPanel {
    private static final String[] COLUMNS = {"Time", "Kind", "Description"};

    private final Frontend frontend;
    private final AbstractTableModel model = new AbstractTableModel() {
        public int getRowCount() {
            return getBookmarks().size();
        }

        public int getColumnCount() {
            return COLUMNS.length;
        }

        public String getColumnName(int column) {
            return COLUMNS[column];
        }

        public boolean isCellEditable(int row, int column) {
            return column == 2;
        }

        // Column 0 gives the time, column 1 the record itself for ColorRenderer to draw, and
        // column 2 its description; row 3 reads the fourth bookmark.
        public Object getValueAt(int row, int column) {
            Record record = getBookmarks().get(row);
            return column == 0 ? (Object) record.getTime() : column == 1 ? record : record.getDescription();
        }

        // Reached only for column 2, since isCellEditable allows no other column; the value is
        // cast to String as the description.
        public void setValueAt(Object value, int row, int column) {
            getBookmarks().get(row).setDescription((String) value);
        }
    };
    private final JTable table = new JTable(model);
    /**
     * Both actions receive this panel and share one enabled state, which the selection listener
     * below drives.
     */
    private final Action[] actions = {new EditAction(this), new RemoveAction(this)};

    public BookmarksPanel(Frontend frontend) {
        super(new BorderLayout());
        this.frontend = frontend;
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getColumnModel().getColumn(0).setCellRenderer(new TimeRenderer(frontend, true, false, true, TimeFormat.TimeUnit.SECONDS));
        table.getColumnModel().getColumn(1).setCellRenderer(new ColorRenderer());
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // A selected row enables both actions; with no selection the row is -1 and both
                // are disabled.
                for (Action action : actions)
                    action.setEnabled(table.getSelectedRow() >= 0);
            }
        });
        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        for (Action action : actions) {
            // Starts disabled, because nothing is selected while the panel is being built.
            action.setEnabled(false);
            toolBar.add(action);
        }
        ComponentActions.install(2, table, actions);
        new KeyBindings(table).bind(actions, KeyBindings.DEFAULT);
        add(toolBar, BorderLayout.NORTH);
        add(new JScrollPane(table), BorderLayout.CENTER);
        // Any change the frontend reports reloads the whole table, because the model reads the
        // live list and has nothing to compare against.
        frontend.addListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                model.fireTableDataChanged();
            }
        });
    }

    private List<Record> getBookmarks() {
        // the bookmarks panel is made while the session window makes its views
        return frontend.getViews() == null ? Collections.<Record>emptyList() : frontend.getViews().getBookmarks();
    }

    public JTable getTable() {
        return table;
    }

    public void edit() {
        // Column 2 is the description; editCellAt can refuse, and focus moves to the editor only
        // when one was actually opened.
        int row = table.getSelectedRow();
        if (row >= 0 && table.editCellAt(row, 2))
            table.getEditorComponent().requestFocusInWindow();
    }

    public void removeSelected() {
        // Removal goes through the frontend's views rather than the table model, which only reads
        // the list.
        int row = table.getSelectedRow();
        if (row >= 0)
            frontend.getViews().removeBookmark(getBookmarks().get(row));
    }
}
