// Stand-in for the client UI library's KeySearchTree: a tree whose type-ahead (prefix) search can be switched off with mode 0, and whose key bindings follow getConditionForKeyStroke.
package com.app.client.ui.keysearch;

import java.awt.event.KeyEvent;

import javax.swing.JTree;
import javax.swing.KeyStroke;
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

    /**
     * A key binding fires only for key strokes the tree reports a condition for.
     */
    protected boolean processKeyBinding(KeyStroke keyStroke, KeyEvent e, int condition, boolean pressed) {
        return getConditionForKeyStroke(keyStroke) != -1 && super.processKeyBinding(keyStroke, e, condition, pressed);
    }
}
