package com.zendeno.frontend.ui.table.tree;

import com.jidesoft.grid.DefaultExpandableRow;
import com.jidesoft.grid.RootExpandableRow;
import com.jidesoft.grid.Row;
import com.zendeno.frontend.views.common.renderers.HierarchyCell;

/**
 * A tree table row that shows one object of a row model.
 */
public class ModelRow extends DefaultExpandableRow
{
    private final Object object;
    private final RowModel model;

    public ModelRow(Object object, RowModel model)
    {
        this.object = object;
        this.model = model;
    }

    public Object getObject()
    {
        return object;
    }

    public RowModel getModel()
    {
        return model;
    }

    /**
     * The cell of the tree column, which all rows below one top level row share: that row's model.
     */
    public HierarchyCell getRenderer()
    {
        Row row = this;
        while (row.getParent() != null && !(row.getParent() instanceof RootExpandableRow))
            row = row.getParent();
        return row instanceof ModelRow ? ((ModelRow)row).getModel() : model;
    }

    public Object getValueAt(int column)
    {
        return getCellValue(column);
    }

    protected Object getCellValue(int column)
    {
        int index = model.indexOf(object);
        return index < 0 ? null : model.getValueAt(index, column);
    }
}
