/*
 * Presents heap entries as three columns: type name, object count and total size. setObjects
 * copies the given list and, when the subclass is sortable, sorts it largest total size first
 * before passing it to the base model. getValueAt then fills each cell through the abstract
 * accessors.
 */
package com.zendeno.frontend.heap.view;

import com.zendeno.frontend.heapwalker.view.HeapWalkerView;
import com.zendeno.frontend.ui.table.tree.RowModel;
import com.zendeno.frontend.views.heapwalker.heap.HeapTreeView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Rows of types with their object count and total size. A sortable model keeps the biggest
 * first.
 */
public abstract class AbstractSummaryModel extends RowModel
{
    protected AbstractSummaryModel(HeapTreeView<?> view)
    {
    }

    protected abstract boolean isSelectable();

    public abstract boolean isSortable();

    protected abstract String getTypeHeader();

    protected abstract String getCountHeader();

    /**
     * A single instance has no count of its own.
     */
    protected abstract boolean isInstance(Object object);

    protected abstract String getTypeName(Object object);

    protected abstract long getObjectCount(Object object);

    protected abstract long getTotalSize(Object object);

    public void setObjects(List<?> objects)
    {
        // Copying leaves the caller's list unsorted.
        List<Object> sorted = new ArrayList<Object>(objects);
        if (isSortable())
        {
            Collections.sort(sorted, new Comparator<Object>() {
                public int compare(Object a, Object b)
                {
                    // The arguments are swapped to get descending order: sizes 10 and 40 put the
                    // 40 row first.
                    return Long.compare(getTotalSize(b), getTotalSize(a));
                }
            });
        }
        super.setObjects(sorted);
    }

    public int getColumnCount()
    {
        return 3;
    }

    public String getColumnName(int column)
    {
        // Any column index past 1 is headed Size.
        return column == 0 ? getTypeHeader() : column == 1 ? getCountHeader() : "Size";
    }

    public Object getValueAt(int row, int column)
    {
        Object object = getObjectAt(row);
        if (column == 0)
            return getTypeName(object);
        if (column == 1)
            return isInstance(object) ? "" : String.valueOf(getObjectCount(object));
        return HeapWalkerView.formatSize(getTotalSize(object));
    }
}
