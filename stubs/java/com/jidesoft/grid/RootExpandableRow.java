// Stand-in for JIDE Grids' RootExpandableRow (not in jide-oss): the hidden, always expanded root of a tree table.
package com.jidesoft.grid;

public class RootExpandableRow extends DefaultExpandableRow {
    public RootExpandableRow() {
        setExpanded(true);
    }

    public Object getValueAt(int column) {
        return null;
    }
}
