/*
 * Summary table model that treats every entry as a HeapObject. Column 0 and the type name show the
 * object's description, formatted with the profile's name format and precision. Count and total
 * size come from the object's count and size through the inherited summary columns. Entries are
 * selectable and sortable and are never reported as instances. ReferenceView builds one per view
 * and a fresh one for each child expansion.
 */
package com.zendeno.frontend.heapwalker.references4;

import com.zendeno.core.heap.HeapObject;
import com.zendeno.frontend.ViewSettings;
import com.zendeno.frontend.heap.view.AbstractSummaryModel;

public class ReferenceTableModel extends AbstractSummaryModel
{
    protected ReferenceView view;

    public ReferenceTableModel(ReferenceView view)
    {
        super(view);
        this.view = view;
    }

    @Override
    protected boolean isSelectable()
    {
        return true;
    }

    @Override
    public boolean isSortable()
    {
        return true;
    }

    @Override
    public Object getValueAt(int row, int column)
    {
        // An index at or beyond the row count yields null instead of reaching getObjectAt.
        if (row >= getRowCount()) return null;

        Object object = getObjectAt(row);

        if (column == 0)
        {
            ViewSettings settings = view.getProfile().getSettings();
            // Same text as getTypeName, built from the profile's current view settings.
            return ((HeapObject)object).describe(settings.getNameFormat(), settings.getPrecision()).getText();
        }

        return super.getValueAt(row, column);
    }

    @Override
    protected String getTypeHeader()
    {
        return "Reference type";
    }

    @Override
    protected String getCountHeader()
    {
        return "Object count";
    }

    @Override
    protected boolean isInstance(Object object)
    {
        // No entry counts as an instance, whatever its kind.
        return false;
    }

    @Override
    protected String getTypeName(Object object)
    {
        ViewSettings settings = view.getProfile().getSettings();
        return ((HeapObject)object).describe(settings.getNameFormat(), settings.getPrecision()).getText();
    }

    @Override
    protected long getObjectCount(Object object)
    {
        return ((HeapObject)object).getCount();
    }

    @Override
    protected long getTotalSize(Object object)
    {
        return ((HeapObject)object).getSize();
    }
}
