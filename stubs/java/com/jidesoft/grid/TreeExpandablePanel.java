// Stand-in for JIDE Grids' TreeExpandablePanel (not in jide-oss): the tree column cell, indented, with an expand handle.
package com.jidesoft.grid;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

public class TreeExpandablePanel extends JPanel {
    public static final int INDENT = 16;

    private Icon handle;

    public TreeExpandablePanel(TreeTable table) {
        super(new BorderLayout());
    }

    void setRow(Row row, Component content, int level) {
        removeAll();
        add(content, BorderLayout.CENTER);
        setBackground(content.getBackground());
        setBorder(new EmptyBorder(0, (level + 1) * INDENT, 0, 0));
        boolean expandable = row instanceof ExpandableRow && ((ExpandableRow)row).hasChildren();
        handle = !expandable ? null : UIManager.getIcon(((ExpandableRow)row).isExpanded() ? "Tree.expandedIcon" : "Tree.collapsedIcon");
    }

    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (handle != null)
            handle.paintIcon(this, g, getInsets().left - INDENT + (INDENT - handle.getIconWidth()) / 2, (getHeight() - handle.getIconHeight()) / 2);
    }
}
