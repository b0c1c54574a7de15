package com.velvera.ui;

import com.app.client.ui.keysearch.KeySearchTree;

import javax.swing.KeyStroke;
import javax.swing.tree.TreeModel;

/**
 * Tree which returns -1 on getConditionForKeyStroke when search is suspended.
 *
 * <p>Key strokes bound to the tree are then not processed.
 */
public class SuspendableTree extends KeySearchTree implements SearchSuspendable {

    private boolean searchSuspended;

    /** Create the suspendable. */
    public SuspendableTree(TreeModel newModel) {
        super(newModel);
        searchSuspended = false;

        setSearchMode(1);
    }

    /** {@inheritDoc} */
    @Override public int getConditionForKeyStroke(KeyStroke keyStroke) {
        if (searchSuspended) {
            // -1 is JComponent.UNDEFINED_CONDITION, so no key binding of the tree fires while
            // search is suspended.
            return -1;
        }

        return super.getConditionForKeyStroke(keyStroke);
    }


    /** {@inheritDoc} */
    @Override public void setSearchSuspended(boolean flag) {
        searchSuspended = flag;
    }
}
