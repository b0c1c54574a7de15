// Stand-in for the commons UI library's TreeNodePanel: JIDE's expandable tree cell panel.
package com.commons.ui.swing.renderers;

import com.jidesoft.grid.TreeExpandablePanel;
import com.jidesoft.grid.TreeTable;

public class TreeNodePanel extends TreeExpandablePanel {
    public TreeNodePanel(TreeTable table) {
        super(table);
    }
}
