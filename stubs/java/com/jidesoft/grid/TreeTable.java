// Stand-in for JIDE Grids' TreeTable (not in jide-oss): a table over a TreeTableModel whose rows expand and collapse.
package com.jidesoft.grid;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.LinkedList;

import javax.swing.JTable;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.TreePath;

public class TreeTable extends JTable {
    private TableCellRenderer treeRenderer;
    private boolean doubleClickEnabled = true;

    public TreeTable() {
        addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                int index = rowAtPoint(e.getPoint());
                int column = columnAtPoint(e.getPoint());
                Row row = getRowAt(index);
                if (!(row instanceof ExpandableRow) || column < 0 || convertColumnIndexToModel(column) != 0)
                    return;
                int x = e.getX() - getCellRect(index, column, false).x - getLevel(row) * TreeExpandablePanel.INDENT;
                if (x >= 0 && x < TreeExpandablePanel.INDENT || e.getClickCount() == 2 && doubleClickEnabled)
                    setExpanded((ExpandableRow)row, !((ExpandableRow)row).isExpanded(), false);
            }
        });
    }

    protected TableCellRenderer createCellRenderer() {
        return new TreeTableCellRenderer();
    }

    /**
     * The tree column gets the expandable renderer, which wraps the column's own renderer.
     */
    public TableCellRenderer getCellRenderer(int row, int column) {
        if (convertColumnIndexToModel(column) != 0 || !(getModel() instanceof TreeTableModel))
            return super.getCellRenderer(row, column);
        if (treeRenderer == null)
            treeRenderer = createCellRenderer();
        return treeRenderer;
    }

    protected TableCellRenderer getActualCellRenderer(int row, int column) {
        return super.getCellRenderer(row, column);
    }

    public Row getRowAt(int index) {
        return getModel() instanceof TreeTableModel ? ((TreeTableModel<?>)getModel()).getRowAt(index) : null;
    }

    public int getRowIndex(Row row) {
        return getModel() instanceof TreeTableModel ? ((TreeTableModel<?>)getModel()).getRowIndex(row) : -1;
    }

    public int getLevel(Row row) {
        int level = -1;
        for (Row r = row; r != null && !(r instanceof RootExpandableRow); r = r.getParent())
            level++;
        return level;
    }

    public void setDoubleClickEnabled(boolean enabled) {
        doubleClickEnabled = enabled;
    }

    public void addTreeExpansionListener(TreeExpansionListener listener) {
        listenerList.add(TreeExpansionListener.class, listener);
    }

    public void expandRow(int index, boolean children) {
        Row row = getRowAt(index);
        if (row instanceof ExpandableRow)
            setExpanded((ExpandableRow)row, true, children);
    }

    /**
     * Opens the row's parents, then selects the row and scrolls to it; null clears the selection.
     */
    public void setSelectedRow(Row row) {
        if (row == null) {
            clearSelection();
            return;
        }
        for (ExpandableRow parent = row.getParent(); parent != null && !parent.isExpanded(); parent = parent.getParent())
            parent.setExpanded(true);
        ((TreeTableModel<?>)getModel()).refresh();
        int index = getRowIndex(row);
        if (index >= 0) {
            getSelectionModel().setSelectionInterval(index, index);
            scrollRectToVisible(getCellRect(index, 0, true));
        }
    }

    private void setExpanded(ExpandableRow row, boolean expanded, boolean children) {
        Row selected = getRowAt(getSelectedRow());
        row.setExpanded(expanded);
        if (children) {
            for (Row child : row.getChildren()) {
                if (child instanceof ExpandableRow)
                    ((ExpandableRow)child).setExpanded(expanded);
            }
        }
        ((TreeTableModel<?>)getModel()).refresh();
        if (selected != null && getRowIndex(selected) >= 0)
            getSelectionModel().setSelectionInterval(getRowIndex(selected), getRowIndex(selected));
        LinkedList<Object> path = new LinkedList<Object>();
        for (Row r = row; r != null && !(r instanceof RootExpandableRow); r = r.getParent())
            path.addFirst(r);
        TreeExpansionEvent event = new TreeExpansionEvent(this, new TreePath(path.toArray()));
        for (TreeExpansionListener l : listenerList.getListeners(TreeExpansionListener.class)) {
            if (expanded)
                l.treeExpanded(event);
            else
                l.treeCollapsed(event);
        }
    }
}
