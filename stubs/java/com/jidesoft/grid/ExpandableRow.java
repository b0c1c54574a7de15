// Stand-in for JIDE Grids' ExpandableRow (not in jide-oss): a tree table row with children.
package com.jidesoft.grid;

import java.util.ArrayList;
import java.util.List;

public abstract class ExpandableRow extends Row {
    private final List<Row> children = new ArrayList<Row>();
    private boolean expanded;

    public List<Row> getChildren() {
        return children;
    }

    public int getChildrenCount() {
        return children.size();
    }

    public Row getChildAt(int index) {
        return children.get(index);
    }

    public boolean hasChildren() {
        return !children.isEmpty();
    }

    public void addChild(Row child) {
        child.parent = this;
        children.add(child);
    }

    public void removeAllChildren() {
        for (Row child : children)
            child.parent = null;
        children.clear();
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
