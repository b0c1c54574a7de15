package com.zendeno.frontend.tree.view;

import com.zendeno.frontend.common.view.values.ValueKind;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * Model of a tree table. Besides the nodes it holds the total that values are shown as a share
 * of, and the smallest and largest value of the rows, all in units of getUnitSize().
 */
public abstract class TableTreeModel extends DefaultTreeModel {
    private final SortableTreeView<?> view;
    private long total;
    private long minimum;
    private long maximum;

    protected TableTreeModel(SortableTreeView<?> view) {
        super(null);
        this.view = view;
    }

    public abstract ValueKind getValueType();

    public SortableTreeView<?> getView() {
        return view;
    }

    public int getUnitSize() {
        return 1;
    }

    public long getTotal() {
        return total;
    }

    public long getMinimum() {
        return minimum;
    }

    public long getMaximum() {
        return maximum;
    }

    public void setValues(long total, long minimum, long maximum) {
        this.total = total;
        this.minimum = minimum;
        this.maximum = maximum;
    }

    /**
     * The number of levels below the root.
     */
    public int getDepth() {
        return root instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode)root).getDepth() : 0;
    }
}
