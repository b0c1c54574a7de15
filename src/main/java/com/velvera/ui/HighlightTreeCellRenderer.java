/*
 * Tree cell renderer that draws a search highlight over the one row whose path equals the stored
 * match path. setSearch and clearSearch store the search text and path. Each
 * getTreeCellRendererComponent call compares the row's path with the stored path, finds the match
 * inside the rendered label text into searchState, and records the outcome in matchesRow. paint
 * reads matchesRow and searchState, so it depends on getTreeCellRendererComponent having just run
 * for the same cell, and draws the overlay through SearchHighlightLabel.paintHighlight.
 */
package com.velvera.ui;

import com.jidesoft.tree.StyledTreeCellRenderer;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JTree;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Helps in highlighting tree cell renderers items. Override {@link #getHighlightOffset(TreeNode, String)} when some
 * kind of different offset must be used.
 * 
 * @see SearchHighlightLabel
 */
@SuppressWarnings("serial")
public class HighlightTreeCellRenderer extends StyledTreeCellRenderer implements SearchHighlightable {


    private String searchText;
    /**
     * Reused for every cell, so it only holds a valid result while matchesRow is true for the cell
     * being rendered.
     */
    private SearchMatcher.MatchState searchState = new SearchMatcher.MatchState();
    private TreePath matchPath;
    private boolean matchesRow;
    private boolean paintOpaque;

    /**
     * The constructor.
     */
    public HighlightTreeCellRenderer() {
        super();
    }

    /** {@inheritDoc} */
    @Override public void setSearch(String searchText, TreePath matchPath) {
        this.searchText = searchText;
        this.matchPath = matchPath;
    }

    public boolean isPaintOpaque() {
        return paintOpaque;
    }

    /** {@inheritDoc} */
    @Override public void setPaintOpaque(boolean paintOpaque) {
        this.paintOpaque = paintOpaque;
    }

    /** {@inheritDoc} */
    @Override public void clearSearch() {
        searchText = null;
        matchPath = null;
    }

    /**
     * Get the offset into the matched text to start highlighting from. By default 0.
     */
    protected int getHighlightOffset(TreeNode node, String label) {
        return 0;
    }


    /** {@inheritDoc} */
    @Override public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
        boolean expanded, boolean leaf, int row, boolean hasFocus) {
        // The super call sets the label text that getText reads below, so it has to run first.
        super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);

        TreePath rowPath = null;

        if (searchText != null && tree != null) {
            // getPathForRow gives null for a row outside the displayed range, and that row counts
            // as not matching.
            if ((rowPath = tree.getPathForRow(row)) != null) {
                matchesRow = rowPath.equals(matchPath);
            }
            else {
                matchesRow = false;
            }
        }
        else {
            matchesRow = false;
        }

        if (matchesRow) {
            String label = getText();
            // The match path's last component must be a TreeNode, or this cast throws.
            TreeNode lastPathNode = (TreeNode)matchPath.getLastPathComponent();
            // The offset is chosen from the matched node and the label text, so a subclass can
            // skip a prefix of the label before the search starts.
            int offset = getHighlightOffset(lastPathNode, label);

            SearchMatcher.locateFrom(label, searchText, searchState, offset, paintOpaque);
        }

        return this;
    }

    /** {@inheritDoc} */
    @Override public void paint(Graphics g) {
        super.paint(g);

        if (matchesRow && searchState.isFound()) {
            SearchHighlightLabel.paintHighlight(g, this, searchState);
        }
    }
}
