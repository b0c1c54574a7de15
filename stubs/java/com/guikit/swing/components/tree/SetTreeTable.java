// Stand-in for the GUI kit's SetTreeTable: the rows of a tree table that share one parent.
package com.guikit.swing.components.tree;

import com.jidesoft.grid.ExpandableRow;
import com.jidesoft.grid.Row;

import java.util.ArrayList;
import java.util.List;

public class SetTreeTable {
    private final ExpandableRow owner;

    private SetTreeTable(ExpandableRow owner) {
        this.owner = owner;
    }

    /**
     * The set holding the row and its siblings.
     */
    public static SetTreeTable forRow(Row row) {
        return new SetTreeTable(row.getParent());
    }

    /**
     * The set holding the parent row of this set and its siblings; null for the top level rows.
     */
    public SetTreeTable getParent() {
        return owner.getParent() == null ? null : new SetTreeTable(owner.getParent());
    }

    public ExpandableRow[] getRows() {
        List<ExpandableRow> rows = new ArrayList<ExpandableRow>();
        for (Row row : owner.getChildren()) {
            if (row instanceof ExpandableRow)
                rows.add((ExpandableRow)row);
        }
        return rows.toArray(new ExpandableRow[rows.size()]);
    }
}
