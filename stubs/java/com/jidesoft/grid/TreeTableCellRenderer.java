// Stand-in for JIDE Grids' TreeTableCellRenderer (not in jide-oss): puts the tree column's cell into an expandable panel.
package com.jidesoft.grid;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class TreeTableCellRenderer implements TableCellRenderer {
    private TreeExpandablePanel panel;

    protected TreeExpandablePanel createTreeExpandablePanel(TreeTable table) {
        return new TreeExpandablePanel(table);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        TreeTable treeTable = (TreeTable)table;
        if (panel == null)
            panel = createTreeExpandablePanel(treeTable);
        Component content = treeTable.getActualCellRenderer(row, column).getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        Row r = treeTable.getRowAt(row);
        panel.setRow(r, content, treeTable.getLevel(r));
        return panel;
    }
}
