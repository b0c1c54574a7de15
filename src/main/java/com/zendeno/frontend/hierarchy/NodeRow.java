/*
 * Tree row whose node is a HierarchyTableModel. Column 1 is rendered from a cell model that is
 * refilled for this row's key on every read.
 */
package com.zendeno.frontend.hierarchy;

import com.zendeno.frontend.framework.views.tree.Node;
import com.zendeno.frontend.framework.views.tree.Row;

public class NodeRow extends Row {
    public NodeRow(Object key, Node node) {
        super(key, node);
    }

    @Override
    public Object getValueAt(int columnIndex) {
        // All other columns come from Row unchanged.
        if (columnIndex == 1) {
            CellModel cell = this.getRow().getCell();
            this.populate(cell, (HierarchyTableModel) this.getModel());
            return cell.builder();
        } else {
            return super.getValueAt(columnIndex);
        }
    }

    public HierarchyTableModel getRow() {
        return (HierarchyTableModel) super.getNode();
    }

    /**
     * Sets the source's primary value for this row's key, marks the cell highlighted and copies
     * the text and count from the source's cell, with 0 as the second count argument.
     */
    protected void populate(CellModel target, HierarchyTableModel source) {
        CellModel srcCell = source.getCell();
        CellModel.Builder builder = target.builder();
        builder.setValue(source.getPrimaryValue(this.getKey()));
        builder.setHighlighted(true);
        target.setText(srcCell.getText());
        target.setCount(srcCell.getCount(), 0L);
    }

    @Override
    public Node getNode() {
        return this.getRow();
    }
}
