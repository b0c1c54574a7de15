package com.zendeno.frontend.biggest;

import com.toolkit.gui.swing.table.ColumnCellRenderer;
import com.toolkit.gui.swing.table.ColumnSpec;
import com.zendeno.frontend.hierarchy.table.values.ValueBarRenderer;
import com.zendeno.frontend.heapwalker.references2.HeapObjectNode;

import javax.swing.table.TableColumn;
import javax.swing.tree.TreeCellRenderer;

/**
 * Row renderer of the biggest objects: the value column shows the retained size of the row's
 * object, or the total of the objects an "others" row stands for.
 */
public class ColumnRenderer extends ColumnCellRenderer {
    public ColumnRenderer(ColumnSpec spec, TreeCellRenderer delegate) {
        super(spec, delegate);
    }

    protected void applyColumnRenderer(Object node, TableColumn column) {
        super.applyColumnRenderer(node, column);
        if (column.getCellRenderer() instanceof ValueBarRenderer) {
            long value = 0;
            if (node instanceof HeapObjectNode && ((HeapObjectNode)node).getTarget() != null) {
                value = ((HeapObjectNode)node).getTarget().getRetainedSize();
            } else if (node instanceof OthersNode) {
                value = ((OthersNode)node).getTotalSize();
            }
            ((ValueBarRenderer)column.getCellRenderer()).setValue(value);
        }
    }
}
