// Stand-in for the common Swing library's TreeTableCellRenderer: paints a tree row across the table's columns.
package com.common.swing.ui.treetable;

import com.toolkit.gui.swing.table.ColumnSpec;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.CellRendererPane;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * The first column shows the tree renderer, every other column its table cell renderer with the node as value.
 */
public class TreeTableCellRenderer extends JComponent implements TreeCellRenderer {
    private final ColumnSpec spec;
    private final TreeCellRenderer treeRenderer;
    private final CellRendererPane pane = new CellRendererPane();
    private JTree tree;
    private Object value;
    private boolean selected, expanded, leaf, focused;
    private int row;

    public TreeTableCellRenderer(ColumnSpec spec, TreeCellRenderer treeRenderer) {
        this.spec = spec;
        this.treeRenderer = treeRenderer;
        add(pane);
    }

    public TreeCellRenderer getTreeRenderer() {
        return treeRenderer;
    }

    /**
     * Called for every column before its renderer is asked; userObject is the tree node.
     */
    protected void applyColumnRenderer(Object userObject, TableColumn column) {
    }

    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf,
                                                  int row, boolean focused) {
        this.tree = tree;
        this.value = value;
        this.selected = selected;
        this.expanded = expanded;
        this.leaf = leaf;
        this.row = row;
        this.focused = focused;
        return this;
    }

    public Dimension getPreferredSize() {
        TableColumnModel columns = spec.getTable().getColumnModel();
        int height = 0;
        for (int i = 0; i < columns.getColumnCount(); i++)
            height = Math.max(height, cell(columns.getColumn(i), i).getPreferredSize().height);
        return new Dimension(Math.max(1, columns.getTotalColumnWidth() - indent()), height);
    }

    protected void paintComponent(Graphics g) {
        TableColumnModel columns = spec.getTable().getColumnModel();
        int x = -getX();
        for (int i = 0; i < columns.getColumnCount(); i++) {
            TableColumn column = columns.getColumn(i);
            int left = Math.max(0, x);
            int width = x + column.getWidth() - left;
            if (width > 0)
                pane.paintComponent(g, cell(column, i), this, left, 0, width, getHeight(), true);
            x += column.getWidth();
        }
    }

    /**
     * The component that shows the given column of the row set by the last getTreeCellRendererComponent.
     */
    public Component getColumnComponent(int index) {
        return cell(spec.getTable().getColumnModel().getColumn(index), index);
    }

    private Component cell(TableColumn column, int index) {
        applyColumnRenderer(value, column);
        if (index == 0)
            return treeRenderer.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, focused);
        JTable table = spec.getTable();
        TableCellRenderer renderer = column.getCellRenderer() != null ? column.getCellRenderer() : table.getDefaultRenderer(Object.class);
        return renderer.getTableCellRendererComponent(table, value, selected, false, row, index);
    }

    private int indent() {
        TreePath path = tree == null ? null : tree.getPathForRow(row);
        if (path == null || !(tree.getUI() instanceof BasicTreeUI))
            return 0;
        BasicTreeUI ui = (BasicTreeUI)tree.getUI();
        int depth = path.getPathCount() - (tree.isRootVisible() ? 1 : 2) + (tree.getShowsRootHandles() ? 1 : 0);
        return depth * (ui.getLeftChildIndent() + ui.getRightChildIndent());
    }
}
