/*
 * Abstract tree that searches the text of the root's direct children, selects the first match in
 * the chosen direction and marks it through its cell renderer. quickSearch picks the child index
 * range from the current match and the QuickSearchMode. searchNodes scans that range, stores a hit
 * in matchPath and gives the search text and path to the renderer, and selectMatch then expands,
 * selects, scrolls to and repaints the node. The search and clear methods cast the cell renderer
 * to SearchAwareRenderer, so a subclass must install such a renderer in place of the default
 * HighlightTreeCellRenderer before any search runs.
 */
package com.velvera.ui;

import com.app.client.ui.richtree.RichTree;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Tree class whose top level nodes can be searched.
 *
 * <p>Used in combination with the configured search handler, it delegates much of its search API down to the helper.
 *
 * @see SearchHandler
 */
public abstract class SearchableTree extends RichTree implements SearchSupport, SearchInstallable {


    private TreePath matchPath;
    private SearchHandler searchHandler;
    private boolean suspended;

    /** The constructor. */
    public SearchableTree(TreeModel newModel) {
        this(newModel, true);
    }

    /** The constructor. */
    protected SearchableTree(TreeModel newModel, boolean asksAllowsChildren) {
        super(newModel, asksAllowsChildren);

        searchHandler = new SearchHandler(this);
        addKeyListener(searchHandler.getKeyListener());
        // HighlightTreeCellRenderer is not a SearchAwareRenderer, so the renderer casts in
        // searchNodes, selectMatch and clearSearchMatch throw until this renderer is replaced.
        setCellRenderer(new HighlightTreeCellRenderer());
    }

    public SearchHandler getSearchHandler() {
        return searchHandler;
    }

    /** Get the suspended flag. By default not set. */
    public boolean isSuspended() {
        return suspended;
    }

    /** Set the flag passed to a search aware cell renderer when it is set. */
    public void setSuspended(boolean suspended) {
        this.suspended = suspended;
    }

    /** {@inheritDoc} */
    @Override public void installSearch() {
        searchHandler.install(this);
    }

    /** {@inheritDoc} */
    @Override public void uninstallSearch() {
        // Only suspends the search; the handler and key listener added in the constructor stay
        // attached.
        setSearchSuspended(true);
    }

    /** {@inheritDoc} */
    @Override public void setCellRenderer(TreeCellRenderer renderer) {
        super.setCellRenderer(renderer);

        // The suspended flag is copied only when a renderer is set, so setSuspended reaches the
        // renderer only if it is called before setCellRenderer.
        if (renderer instanceof SearchAwareRenderer) {
            ((SearchAwareRenderer)renderer).setActive(suspended);
        }
    }

    /** {@inheritDoc} */
    @Override public boolean quickSearch(String key, QuickSearchMode searchMode) {
        // The root must be a DefaultMutableTreeNode, or this cast throws.
        DefaultMutableTreeNode root = (DefaultMutableTreeNode)getModel().getRoot();
        int numChildren = root.getChildCount();
        int topRow = 0;
        int bottomRow = numChildren;

        if (matchPath != null) {
            TreeNode node = (TreeNode)matchPath.getLastPathComponent();
            TreeNode parent = node.getParent();
            // matchPath is built by searchNodes and always ends in a direct child of the root, so
            // its index among its siblings is its position in the scan range.
            int index = parent.getIndex(node);
            topRow = index;

            if (searchMode == QuickSearchMode.QUICKSEARCH_NEXT && topRow < numChildren - 1) {
                topRow++;
            }
            else if (searchMode == QuickSearchMode.QUICKSEARCH_PREVIOUS && topRow > 0) {
                topRow--;
                bottomRow = 0;
            }
        }

        // Example with 5 children and the match at index 2: NORMAL scans 2 to 4 and then 0 to 1,
        // NEXT scans 3 to 4, and PREVIOUS scans 1 down to 0.
        if (searchNodes(key, topRow, bottomRow)) {
            return true;
        }
        else if (searchMode == QuickSearchMode.QUICKSEARCH_NORMAL && topRow > 0) {
            if (searchNodes(key, 0, topRow)) {
                return true;
            }
        }

        // A failed NEXT or PREVIOUS search still reports success and keeps the previous match
        // selected; only a failed NORMAL search returns false.
        return searchMode != QuickSearchMode.QUICKSEARCH_NORMAL;
    }


    /** Searches node between fromIndex and toIndex integers and returns true if match found. */
    private boolean searchNodes(String key, int fromIndex, int toIndex) {
        DefaultMutableTreeNode root = (DefaultMutableTreeNode)getModel().getRoot();
        if (root.getChildCount() == 0) {
            return false;
        }

        TreePath oldMatchPath = matchPath;

        // Equal bounds count as backward, so one index is still checked; a forward scan excludes
        // toIndex and a backward scan includes it.
        int direction = (toIndex > fromIndex ? 1 : -1);

        for (int row = fromIndex; direction > 0 ? row < toIndex : row >= toIndex; row += direction) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)root.getChildAt(row);
            String searchText;

            if (node instanceof DisplayTextProvider) {
                searchText = ((DisplayTextProvider)node).getDisplayText();
            }
            else {
                searchText = node.toString();
            }

            // Matching here always ignores case.
            if (SearchMatcher.matches(searchText, key, false)) {
                // Built from the node's full path from the root, so it equals the row path that
                // the renderer compares with.
                matchPath = new TreePath(node.getPath());

                ((SearchAwareRenderer)getCellRenderer()).setSearch(key, matchPath);

                if (oldMatchPath != null) {
                    DefaultTreeModel model = (DefaultTreeModel)getModel();
                    // The old node is refreshed so its highlight goes away; the new node is
                    // refreshed in selectMatch.
                    model.nodeChanged((TreeNode)oldMatchPath.getLastPathComponent());
                }

                // selectMatch gives the renderer the handler's current search text, which replaces
                // the key passed just above.
                selectMatch();
                return true;
            }
        }

        return false;
    }


    /** Do selection on the match path. */
    private void selectMatch() {
        ((SearchAwareRenderer)getCellRenderer()).setSearch(searchHandler.getSearchText(), matchPath);

        // makeVisible expands the ancestors first, so the selection and scrolling act on a
        // displayed row.
        makeVisible(matchPath);
        setSelectionPath(matchPath);
        scrollPathToVisible(matchPath);

        DefaultTreeModel model = (DefaultTreeModel)getModel();
        // The node is refreshed so the renderer draws it with the new search text and path.
        model.nodeChanged((TreeNode)matchPath.getLastPathComponent());
    }


    /** {@inheritDoc} */
    @Override public void clearSearchMatch() {
        ((SearchAwareRenderer)getCellRenderer()).clearSearch();

        // The renderer's search is cleared before this refresh, so the node is redrawn without its
        // highlight.
        if (matchPath != null) {
            DefaultTreeModel model = (DefaultTreeModel)getModel();
            model.nodeChanged((TreeNode)matchPath.getLastPathComponent());
        }

        matchPath = null;
        // Reverses the setSearchSuspended(true) call made by uninstallSearch.
        setSearchSuspended(false);
    }
}
