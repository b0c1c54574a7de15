/*
 * Draws the cells of a class summary table. It keeps the base SummaryRenderer text and colours and
 * adds an icon in the first model column only: a package icon for PackageEntry rows and a class
 * icon for all other rows.
 */
package com.zendeno.frontend.heapwalker.classes;

import com.zendeno.core.model.PackageEntry;
import com.zendeno.frontend.IconLoader;
import com.zendeno.frontend.components.views.summary.SummaryModel;
import com.zendeno.frontend.components.views.summary.SummaryRenderer;
import com.zendeno.frontend.heap.view.AbstractSummaryTable;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTable;

/**
 * Renders the classes table: classes and packages with their icons in the first column.
 */
public class ClassSummaryTree extends SummaryRenderer {
    private static final Icon CLASS_ICON = IconLoader.load("class_16.png");
    private static final Icon PACKAGE_ICON = IconLoader.load("package_16.png");

    public ClassSummaryTree(AbstractSummaryTable<?> table) {
        setName(table.getName());
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // The base renderer sets the text and colours first, and this method then only adds the
        // icon on top.
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        Object entry = ((SummaryModel)table.getModel()).getRow(row);
        // The view column is converted to the model index so that a moved column keeps its icon.
        // Other columns get a null icon, because this one renderer component is reused for every
        // cell.
        setIcon(table.convertColumnIndexToModel(column) != 0 ? null : entry instanceof PackageEntry ? PACKAGE_ICON : CLASS_ICON);
        return this;
    }
}
