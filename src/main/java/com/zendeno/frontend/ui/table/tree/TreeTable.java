package com.zendeno.frontend.ui.table.tree;

import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellRenderer;

/**
 * The tree table of a heap view: its tree column is drawn by the cell of the row's model.
 */
public class TreeTable extends com.jidesoft.grid.TreeTable
{
    public TreeTable(ModelBase<?> model)
    {
        setModel(model);
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setShowGrid(false);
        setRowHeight(20);
        getTableHeader().setReorderingAllowed(false);
    }

    protected TableCellRenderer getActualCellRenderer(int row, int column)
    {
        if (convertColumnIndexToModel(column) == 0 && getRowAt(row) instanceof ModelRow)
            return (TableCellRenderer)((ModelRow)getRowAt(row)).getRenderer().getLabel();
        if (convertColumnIndexToModel(column) == 0 && getModel() instanceof ModelBase)
            return (TableCellRenderer)((ModelBase<?>)getModel()).getRowModel().getLabel();
        return super.getActualCellRenderer(row, column);
    }
}
