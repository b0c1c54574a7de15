package com.zendeno.frontend.ui.table.tree;

import com.jidesoft.grid.ExpandableRow;
import com.jidesoft.grid.Row;
import com.jidesoft.grid.TreeTableModel;

import java.util.List;

/**
 * The table model of a tree table whose top level rows come from a row model; the columns are
 * those of the row model.
 */
public class ModelBase<M extends RowModel> extends TreeTableModel<Row>
{
    private final M rowModel;

    public ModelBase(M rowModel)
    {
        this.rowModel = rowModel;
    }

    public M getRowModel()
    {
        return rowModel;
    }

    public int getColumnCount()
    {
        return rowModel.getColumnCount();
    }

    public String getColumnName(int column)
    {
        return rowModel.getColumnName(column);
    }

    /**
     * Replaces the children of a row.
     */
    public void setChildren(ExpandableRow parent, List<? extends Row> rows)
    {
        parent.removeAllChildren();
        for (Row row : rows)
            parent.addChild(row);
        refresh();
    }
}
