// Stand-in for the client UI library's KeySearchTree: a tree whose type-ahead (prefix) search can be switched off with mode 0.
package com.app.client.ui.keysearch;

import javax.swing.JTree;
import javax.swing.text.Position;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class KeySearchTree extends JTree {
    private int searchMode;

    public KeySearchTree(TreeModel model) {
        super(model);
    }

    public void setSearchMode(int mode) {
        searchMode = mode;
    }

    public TreePath getNextMatch(String prefix, int startingRow, Position.Bias bias) {
        return searchMode == 0 ? null : super.getNextMatch(prefix, startingRow, bias);
    }
}
