// Stand-in for JIDE Grids' Row (not in jide-oss): one row of a tree table.
package com.jidesoft.grid;

public abstract class Row {
    ExpandableRow parent;

    public abstract Object getValueAt(int column);

    public ExpandableRow getParent() {
        return parent;
    }

    public Row getNextSibling() {
        return sibling(1);
    }

    public Row getPreviousSibling() {
        return sibling(-1);
    }

    private Row sibling(int offset) {
        if (parent == null)
            return null;
        int index = parent.getChildren().indexOf(this) + offset;
        return index >= 0 && index < parent.getChildrenCount() ? parent.getChildAt(index) : null;
    }
}
