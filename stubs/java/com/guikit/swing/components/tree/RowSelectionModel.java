// Stand-in for the GUI kit's RowSelectionModel: a single selection that stays on its row when the tree table's rows change.
package com.guikit.swing.components.tree;

import com.jidesoft.grid.Row;
import com.jidesoft.grid.TreeTable;

import javax.swing.DefaultListSelectionModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class RowSelectionModel extends DefaultListSelectionModel {
    private final TreeTable table;
    private Row selectedRow;

    public RowSelectionModel(final TreeTable table) {
        this.table = table;
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getModel().addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                int index = selectedRow == null ? -1 : table.getRowIndex(selectedRow);
                if (index >= 0)
                    RowSelectionModel.super.setSelectionInterval(index, index);
            }
        });
    }

    public void setSelectionInterval(int index0, int index1) {
        super.setSelectionInterval(index0, index1);
        selectedRow = table.getRowAt(index1);
    }

    public void clearSelection() {
        super.clearSelection();
        selectedRow = null;
    }
}
