/*
 * One renderer instance draws every header cell, so text, border, background and icon are set
 * again on each call. The header value becomes the text. A sort arrow appears only when the
 * column's model index equals the owner's sort column and the column's cell renderer is not a
 * ValueBarRenderer marked as not sortable.
 */
package com.zendeno.frontend.tree.view;

import com.zendeno.frontend.hierarchy.table.values.ValueBarRenderer;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Header of a tree table: the column title, with an arrow on the sortable column the view is
 * sorted by.
 */
public class HeaderRenderer extends DefaultTableCellRenderer {
    private final TreeTableView tree;

    public HeaderRenderer(TreeTableView tree) {
        this.tree = tree;
        // Puts the text to the left of the icon, so the sort arrow appears after the title.
        setHorizontalTextPosition(LEFT);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focused, int row, int column) {
        // A null header value is shown as empty text.
        setText(value == null ? "" : value.toString());
        setBorder(UIManager.getBorder("TableHeader.cellBorder"));
        setBackground(UIManager.getColor("TableHeader.background"));
        SortableTreeView<?> owner = tree.getOwner();
        // Converting to the model index keeps the arrow on the right column after columns are
        // moved: model column 2 dragged to view position 0 still matches sort column 2. A null
        // table never shows an arrow.
        boolean sorted = table != null && table.convertColumnIndexToModel(column) == owner.getSortColumn()
            && !(table.getColumnModel().getColumn(column).getCellRenderer() instanceof ValueBarRenderer
                 && !((ValueBarRenderer)table.getColumnModel().getColumn(column).getCellRenderer()).isSortable());
        // The arrow icons come from the current look and feel, chosen by the owner's sort
        // direction.
        setIcon(sorted ? UIManager.getIcon(owner.isSortDescending() ? "Table.descendingSortIcon" : "Table.ascendingSortIcon") : null);
        return this;
    }
}
