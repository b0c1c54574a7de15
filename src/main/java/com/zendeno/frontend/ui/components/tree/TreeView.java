package com.zendeno.frontend.ui.components.tree;

import com.toolkit.base.swing.tree.ViewNode;

import java.util.Stack;

/**
 * A tree that goes down its nodes one at a time and keeps the way back.
 */
public interface TreeView {
    void setHistory(Stack<ViewNode> history);

    void setSelectedNode(ViewNode node);

    void setCurrent(ViewNode node);

    void repaint();
}
