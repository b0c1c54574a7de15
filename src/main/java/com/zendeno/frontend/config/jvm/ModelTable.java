/*
 * Shows the list returned by getJvms in three columns and reads it afresh on every model call, so
 * the table holds no copy and refresh must be called after the list changes. Only the name column
 * can be edited, and edits write into the configuration objects of that list.
 */
package com.zendeno.frontend.config.jvm;

import com.zendeno.frontend.config.jvm.search.JvmSearchSettings;
import com.zendeno.frontend.profile.model.JvmConfiguration;
import com.toolkit.base.swing.MultiLineLabel;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * A table of JVM configurations; names are edited in place.
 */
public abstract class ModelTable extends JComponent {
    private static final String[] COLUMNS = {"Name", "Version", "Java home"};

    private final AbstractTableModel tableModel = new AbstractTableModel() {
        public int getRowCount() {
            return getJvms().size();
        }

        public int getColumnCount() {
            return COLUMNS.length;
        }

        public String getColumnName(int column) {
            return COLUMNS[column];
        }

        // Because only column 0 is editable, setValueAt always sets the name.
        public boolean isCellEditable(int row, int column) {
            return column == 0;
        }

        public Object getValueAt(int row, int column) {
            JvmConfiguration jvm = getJvms().get(row);
            return column == 0 ? jvm.getName() : column == 1 ? jvm.getVersion() : jvm.getJavaHome();
        }

        public void setValueAt(Object value, int row, int column) {
            getJvms().get(row).setName(String.valueOf(value).trim());
        }
    };
    private final JTable table = new JTable(tableModel);

    public ModelTable() {
        setLayout(new BorderLayout(0, 5));
        // An empty help text adds no label above the table.
        if (getHelpText().length() > 0)
            add(new MultiLineLabel(getHelpText()), BorderLayout.NORTH);
        add(new JScrollPane(table), BorderLayout.CENTER);
    }

    /**
     * The JVMs that the table shows.
     */
    protected JvmSearchSettings getPageModel() {
        return new JvmSearchSettings(getJvms(), "");
    }

    protected abstract List<JvmConfiguration> getJvms();

    protected abstract String getHelpText();

    protected void refresh() {
        // An open edit is stopped, which writes its value, before the rows are reloaded.
        if (table.isEditing())
            table.getCellEditor().stopCellEditing();
        tableModel.fireTableDataChanged();
    }
}
