/*
 * Marks an expandable reference row whose children have not been fetched. ReferenceView.createRow
 * adds one as the sole child, and loadChildrenIfNeeded treats a row whose only child is of this
 * type as unloaded. The placeholder's column 0 text depends on whether the session manager is
 * still connected. It also puts a matching icon on the label of the renderer belonging to the
 * top-level row above it.
 */
package com.zendeno.frontend.heapwalker.references4;

import com.jidesoft.grid.DefaultExpandableRow;
import com.jidesoft.grid.RootExpandableRow;
import com.jidesoft.grid.Row;
import com.zendeno.frontend.ViewSettings;
import com.zendeno.frontend.ui.table.tree.ModelRow;
import com.zendeno.frontend.ui.table.tree.RowModel;
import com.zendeno.frontend.views.common.renderers.HierarchyCell;
import com.zendeno.frontend.heap.view.ReferencesView;

import javax.swing.Icon;
import javax.swing.JLabel;

/**
 * Dummy attached to rows which have not been loaded.
 */
public class PlaceholderRow extends DefaultExpandableRow
{
    private ReferencesView context;

    public PlaceholderRow(ReferencesView context)
    {
        this.context = context;
    }

    @Override
    public Object getValueAt(int column)
    {
        // Only the hierarchy column shows anything; every other column is blank.
        if (column != 0) return null;

        Icon icon;
        String text;
        if (context.getDocument().getHeapWalkerView().getProfile().getSessionManager().isConnected())
        {
            icon = ViewSettings.CALCULATING_ICON;
            text = "Calculating ...";
        }
        else
        {
            icon = ViewSettings.UNAVAILABLE_ICON;
            text = "Further reference information is unavailable because the profiled JVM has terminated";
        }
        // The icon goes on the label of the top-level row's model, which must be a HierarchyCell,
        // and the text is returned as the cell value.
        JLabel label = (JLabel)((HierarchyCell)getOwningRow()).getLabel();
        label.setIcon(icon);
        return text;
    }

    /**
     * Returns the model of the top level row this row belongs to.
     */
    private RowModel getOwningRow()
    {
        Row row = this;
        // Walks up until the parent is the RootExpandableRow, so the loop stops at the top-level
        // row. The placeholder must be attached beneath such a root, because a null parent would
        // end the walk with a null row.
        while (!(row.getParent() instanceof RootExpandableRow))
        {
            row = (Row)row.getParent();
        }

        // The top-level row must be a ModelRow.
        return ((ModelRow)row).getModel();
    }
}
