package com.zendeno.frontend.heapwalker.references4;

import com.zendeno.frontend.ui.table.tree.ModelBase;

/**
 * The table model of a reference view: the rows of its reference types.
 */
public class ReferenceRowModel extends ModelBase<ReferenceTableModel>
{
    public ReferenceRowModel(ReferenceTableModel model)
    {
        super(model);
    }
}
