/*
 * Base row for reference tables. It holds a heap object plus state that ReferenceView's
 * ChildLoader maintains: the ObjectPath of the reply the row came from, a loading flag that blocks
 * duplicate expansion requests, and a loaded flag for rows whose object matches a row in the
 * parent's set. Subclasses supply two icons, and the column 0 renderer shows one or the other
 * depending on the loaded flag.
 */
package com.zendeno.frontend.heapwalker.references4;

import com.zendeno.core.heap.HeapObject;
import com.zendeno.core.comm.data.ObjectPath;
import com.zendeno.frontend.ui.table.tree.ModelRow;
import com.zendeno.frontend.ui.table.tree.RowModel;
import com.zendeno.frontend.views.common.renderers.HierarchyCell;

import javax.swing.Icon;
import javax.swing.JLabel;

public abstract class ReferenceRow extends ModelRow
{
    /**
     * Path of the result this row belongs to.
     */
    private ObjectPath resultRef;

    /**
     * Whether the row refers back to an object of one of its ancestors.
     */
    private boolean loaded;

    /**
     * Set by loadChildrenIfNeeded before a loader is queued, and cleared only when the loader
     * returns no children. Once children are applied, the placeholder is gone, so the row is never
     * loaded again.
     */
    private boolean loading;

    public ReferenceRow(Object object, RowModel model)
    {
        super(object, model);
    }

    protected abstract Icon getExpandedIcon();

    protected abstract Icon getCollapsedIcon();

    /**
     * Null for rows not built by ChildLoader.applyChildren, such as top-level rows. Request
     * builders then use the current snapshot id as the source.
     */
    public ObjectPath getResultRef()
    {
        return resultRef;
    }

    public void setResultRef(ObjectPath resultRef)
    {
        this.resultRef = resultRef;
    }

    public boolean isLoaded()
    {
        return loaded;
    }

    public void setLoaded(boolean loaded)
    {
        this.loaded = loaded;
    }

    public boolean isLoading()
    {
        return loading;
    }

    public void setLoading(boolean loading)
    {
        this.loading = loading;
    }

    @Override
    protected Object getCellValue(int column)
    {
        if (column == 0)
        {
            // The renderer is a HierarchyCell whose shared label receives this row's icon each
            // time column 0 is read, before the superclass supplies the text.
            JLabel label = (JLabel)((HierarchyCell)getRenderer()).getLabel();
            label.setIcon(getIcon());
        }

        return super.getCellValue(column);
    }

    /**
     * Returns the icon to be associated with the row.
     *
     * @return the icon
     */
    private Icon getIcon()
    {
        // Rows marked loaded, meaning they repeat an object already in the parent's set, get the
        // collapsed icon; all others get the expanded icon.
        return loaded ? getCollapsedIcon() : getExpandedIcon();
    }

    public boolean matchesRow(ReferenceRow row)
    {
        // Both rows must hold HeapObject instances; the comparison is HeapObject.matches.
        return ((HeapObject)getObject()).matches((HeapObject)row.getObject());
    }
}
