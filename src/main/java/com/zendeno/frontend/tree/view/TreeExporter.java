/*
 * Reads a tree view for an export. getExportRoot gives the model root to walk from, isExpanded
 * tells whether a node's children are shown, and getCells turns one node into the texts its
 * renderer would display. Nothing is cached, so each call reads the tree's current model, renderer
 * and expansion state.
 */
package com.zendeno.frontend.tree.view;

import com.common.swing.ui.treetable.TreeTable;
import com.common.swing.ui.treetable.TreeTableCellRenderer;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Reads the rows of a tree view for an export: the texts its renderers show in each column.
 */
public class TreeExporter {
    private final SortableTreeView<?> view;

    public TreeExporter(SortableTreeView<?> view) {
        this.view = view;
    }

    public TreeNode getExportRoot() {
        return (TreeNode)view.getTree().getModel().getRoot();
    }

    public boolean isExpanded(TreeNode node) {
        // Only a DefaultMutableTreeNode can give its path from the root, so any other node counts
        // as collapsed.
        return node instanceof DefaultMutableTreeNode && view.getTree().isExpanded(new TreePath(((DefaultMutableTreeNode)node).getPath()));
    }

    public List<String> getCells(TreeNode node) {
        JTree tree = view.getTree();
        List<String> cells = new ArrayList<String>();
        TreeCellRenderer renderer = tree.getCellRenderer();
        if (renderer instanceof TreeTableCellRenderer && tree instanceof TreeTable) {
            TreeTableCellRenderer rowRenderer = (TreeTableCellRenderer)renderer;
            // The renderer is set up once for the node as an unselected, unfocused row with row
            // index -1, so the column components read below hold that node's values; the column
            // count comes from the tree table.
            rowRenderer.getTreeCellRendererComponent(tree, node, false, false, node.isLeaf(), -1, false);
            int count = ((TreeTable)tree).getTable().getColumnCount();
            for (int i = 0; i < count; i++) {
                cells.add(getText(rowRenderer.getColumnComponent(i), node));
            }
        }
        else {
            cells.add(getText(renderer.getTreeCellRendererComponent(tree, node, false, false, node.isLeaf(), -1, false), node));
        }
        return cells;
    }

    private static String getText(Component component, TreeNode node) {
        // Components other than labels fall back to the node's own string.
        return component instanceof JLabel ? ((JLabel)component).getText() : String.valueOf(node);
    }
}
