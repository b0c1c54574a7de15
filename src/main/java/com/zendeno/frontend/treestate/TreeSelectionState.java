/*
 * Holds a snapshot of a tree view's state: the selected paths, the root, the navigation history
 * and the current node. restoreSelection reapplies the paths to a JTree and scrolls to them.
 * saveState pushes the history and current node back into a TreeView.
 */
package com.zendeno.frontend.treestate;

import com.toolkit.base.swing.tree.ViewNode;
import com.zendeno.frontend.heapwalker.view.HeapViewState;
import com.zendeno.frontend.ui.components.tree.TreeRoot;
import com.zendeno.frontend.ui.components.tree.TreeView;

import java.awt.Rectangle;
import java.util.Stack;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

public class TreeSelectionState extends HeapViewState {
    private TreePath[] paths;
    private TreeRoot root;
    private Stack<ViewNode> history;
    private ViewNode current;

    public TreePath[] getPaths() {
        return paths;
    }

    public void setPaths(TreePath[] paths) {
        this.paths = paths;
    }

    public TreeRoot getRoot() {
        return root;
    }

    public void setRoot(TreeRoot root) {
        this.root = root;
    }

    public Stack<ViewNode> getHistory() {
        return history;
    }

    public void setHistory(Stack<ViewNode> history) {
        // The incoming stack is copied, so later changes to the caller's stack do not affect the
        // snapshot. A null argument throws.
        this.history = new Stack<ViewNode>();
        this.history.addAll(history);
    }

    public ViewNode getCurrent() {
        return current;
    }

    public void setCurrent(ViewNode current) {
        this.current = current;
    }

    public void restoreSelection(final JTree tree, final Runnable onRestored) {
        // With no saved paths, nothing is restored and onRestored is never called.
        if (paths != null) {
            Rectangle bounds = null;
            for (TreePath path : paths) {
                if (path != null) {
                    // The parent path is expanded first, because getPathBounds returns null for a
                    // row that is not visible.
                    tree.expandPath(path.getParentPath());
                    Rectangle pathBounds = tree.getPathBounds(path);
                    // The result is the union of the bounds of all visible paths; null bounds are
                    // skipped.
                    if (bounds == null) bounds = pathBounds;
                    else if (pathBounds != null) bounds.add(pathBounds);
                }
            }
            if (bounds == null) bounds = new Rectangle();
            final Rectangle overall = bounds;

            // Selecting and scrolling run later on the event dispatch thread, and onRestored runs
            // only after both.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    tree.setSelectionPaths(paths);
                    tree.scrollRectToVisible(overall);
                    if (onRestored != null) onRestored.run();
                }
            });
        }
    }

    public void saveState(final TreeView view) {
        view.setHistory(history);
        // A current node without a parent clears the selection. current must be non-null.
        view.setSelectedNode(current.getParent() == null ? null : current);
        view.setCurrent(current);
        // The repaint is queued on the event dispatch thread after the state has been applied.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                view.repaint();
            }
        });
    }
}
