/*
 * Renders the name column of the call tree: a method row is looked up by id in the method
 * registry, reached through the table's panel and its frontend, and shown as class, name and
 * signature joined together, while other values render as given.
 */
package com.zendeno.frontend.calltree;

import com.zendeno.core.data.MethodInfo;
import com.zendeno.frontend.views.tree.calltree.rows.MethodRow;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Method rows show their class, name and signature from the method registry; other rows their label.
 */
public class NameRenderer extends DefaultTableCellRenderer {
    private final CallTreeTable table;

    public NameRenderer(CallTreeTable table) {
        this.table = table;
    }

    public int getPreferredRowHeight() {
        return table.getFontMetrics(table.getFont()).getHeight() + 4;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        if (value instanceof MethodRow) {
            MethodInfo method = this.table.getFrontend().getFrontend().getMethodRegistry().getMethod(((MethodRow) value).getMethodId());
            // An id the registry does not know shows as "method" plus the id, e.g. "method 42".
            value = method == null ? "method " + ((MethodRow) value).getMethodId()
                    : method.getClassInfo().getName() + "." + method.getMethodName() + method.getMethodSignature();
        }
        // hasFocus is passed as false, so the cell never draws a focus border.
        return super.getTableCellRendererComponent(table, value, isSelected, false, row, column);
    }
}
