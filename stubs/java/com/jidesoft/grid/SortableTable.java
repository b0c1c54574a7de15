// Stand-in for JIDE Grids' SortableTable (not in jide-oss): a table sorted by clicking a column header; its model lists rows in view order.
package com.jidesoft.grid;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class SortableTable extends JTable {
    // no initializers: the model is wrapped while JTable's constructor runs
    private int sortColumn; // model column + 1, 0 = unsorted
    private boolean descending;

    public SortableTable() {
        this(new DefaultTableModel());
    }

    public SortableTable(TableModel model) {
        this(model, null);
    }

    public SortableTable(TableModel model, TableColumnModel columnModel) {
        this(model, columnModel, null);
    }

    public SortableTable(TableModel model, TableColumnModel columnModel, ListSelectionModel selectionModel) {
        super(model, columnModel, selectionModel);
        getTableHeader().addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                int column = convertColumnIndexToModel(getTableHeader().columnAtPoint(e.getPoint()));
                if (column < 0)
                    return;
                // Sorts by a single column and flips its order on each repeated click, while
                // JIDE's SortableTable can also sort by several columns.
                descending = column + 1 == sortColumn && !descending;
                sortColumn = column + 1;
                ((SortedModel)getModel()).sort();
                sortChanged(new SortEvent(SortableTable.this));
            }
        });
    }

    public SortableTable(int rows, int columns) {
        this(new DefaultTableModel(rows, columns));
    }

    public SortableTable(Object[][] rowData, Object[] columnNames) {
        this(new DefaultTableModel(rowData, columnNames));
    }

    public SortableTable(Vector rowData, Vector columnNames) {
        this(new DefaultTableModel(rowData, columnNames));
    }

    public void setModel(TableModel model) {
        super.setModel(model instanceof SortedModel ? model : new SortedModel(model));
    }

    /**
     * Called after the rows were sorted.
     */
    public void sortChanged(SortEvent event) {
        repaint();
    }

    public TableCellRenderer getDefaultRenderer(Class<?> type) {
        TableCellRenderer renderer = CellRendererManager.getRenderer(type);
        return renderer != null ? renderer : super.getDefaultRenderer(type);
    }

    private class SortedModel extends AbstractTableModel implements TableModelListener {
        private final TableModel model;
        private Integer[] order = new Integer[0];

        SortedModel(TableModel model) {
            this.model = model;
            model.addTableModelListener(this);
            sort();
        }

        void sort() {
            order = new Integer[model.getRowCount()];
            for (int i = 0; i < order.length; i++)
                order[i] = i;
            if (sortColumn > 0 && sortColumn <= model.getColumnCount()) {
                Arrays.sort(order, new Comparator<Integer>() {
                    @SuppressWarnings("unchecked")
                    public int compare(Integer a, Integer b) {
                        Object x = model.getValueAt(a, sortColumn - 1);
                        Object y = model.getValueAt(b, sortColumn - 1);
                        int result = x == null ? (y == null ? 0 : -1) : y == null ? 1
                                     : x instanceof Comparable && x.getClass() == y.getClass() ? ((Comparable<Object>)x).compareTo(y)
                                     : x.toString().compareTo(y.toString());
                        return descending ? -result : result;
                    }
                });
            }
            fireTableDataChanged();
        }

        public void tableChanged(TableModelEvent e) {
            if (e.getFirstRow() == TableModelEvent.HEADER_ROW)
                fireTableStructureChanged();
            sort();
        }

        public int getRowCount() {
            return order.length;
        }

        public int getColumnCount() {
            return model.getColumnCount();
        }

        public String getColumnName(int column) {
            return model.getColumnName(column);
        }

        public Class<?> getColumnClass(int column) {
            return model.getColumnClass(column);
        }

        public boolean isCellEditable(int row, int column) {
            return model.isCellEditable(order[row], column);
        }

        public Object getValueAt(int row, int column) {
            return model.getValueAt(order[row], column);
        }

        public void setValueAt(Object value, int row, int column) {
            model.setValueAt(value, order[row], column);
        }
    }
}
