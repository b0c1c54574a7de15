package com.zendeno.frontend.ui.table.tree;

import com.zendeno.frontend.views.common.renderers.HierarchyCell;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * The objects of one level of a tree table and their column values. Its label renders the tree
 * column of the rows it owns.
 */
public abstract class RowModel implements HierarchyCell
{
    private List<Object> objects = new ArrayList<Object>();
    private final DefaultTableCellRenderer label = new DefaultTableCellRenderer();

    public abstract int getColumnCount();

    public abstract String getColumnName(int column);

    public abstract Object getValueAt(int row, int column);

    public void setObjects(List<?> objects)
    {
        this.objects = new ArrayList<Object>(objects);
    }

    public int getRowCount()
    {
        return objects.size();
    }

    public Object getObjectAt(int row)
    {
        return objects.get(row);
    }

    public int indexOf(Object object)
    {
        return objects.indexOf(object);
    }

    public Component getLabel()
    {
        return label;
    }
}
